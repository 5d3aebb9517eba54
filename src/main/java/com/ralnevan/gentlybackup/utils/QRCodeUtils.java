/*
 * Encodes a string as a QR code with ZXing and draws it into a black-and-white Bitmap of the
 * requested size. It returns null for empty input or any failure.
 */
package com.ralnevan.gentlybackup.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {

    /**
     * 生成二维码图片
     * @param content           内容
     * @param width             图片宽
     * @param height            图片高
     * @return
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            //判断内容合法性
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable hst = new Hashtable();                        //设置图像参数
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");    //  设置字符编码
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);   //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            // Row-major layout: pixel (x, y) goes to y * width + x, so with width 200 the point
            // (3, 2) lands at index 403.
            int[] pixels = new int[width * height];                     //二维矩阵转为一维像素数组
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and unset ones opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which these opaque colors do not need.
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width,
                    width, height, Bitmap.Config.RGB_565);              //生成二维码图片的格式
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as one from encoding, is logged and ends in the null below.
            Log.e("二维码生成失败！", "失败原因：" + e.getMessage());
        }
        return null;
    }

}
