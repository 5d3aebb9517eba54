/*
 * Turns a byte count into text in the largest power-of-1024 unit it reaches, with two decimals.
 */
package com.ralnevan.gentlybackup.utils;

import java.text.DecimalFormat;

/**
 * 文件大小格式化工具类
 */
public class FileSizeFormatUtils {

    private final static int KB = 1024;
    private final static int MB = 1024 * 1024;
    private final static int GB = 1024 * 1024 * 1024;
    public static String format(long size) {

        String value;
        DecimalFormat df = new DecimalFormat("0.00");
        // Integer division makes size / GB >= 1 the same as size >= GB, so 1536 bytes reaches only
        // the KB branch and prints "1.50KB".
        if (size / GB >= 1) {
            //如果当前Byte的值大于等于1GB
            value = df.format(size / (float) GB) + "GB";
        } else if (size / MB >= 1) {
            //如果当前Byte的值大于等于1MB
            value = df.format(size / (float) MB) + "MB";
        } else if (size / KB >= 1) {
            //如果当前Byte的值大于等于1KB
            value = df.format(size / (float) KB) + "KB";
        } else {
            value = size + "B   ";
        }
        return value;
    }

}
