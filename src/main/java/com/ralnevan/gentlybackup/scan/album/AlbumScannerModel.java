/*
 * Contract for the image scanner: an asynchronous scan that reports a raw result, and a step that
 * turns that result into display data.
 */
package com.ralnevan.gentlybackup.scan.album;

import android.content.Context;

public interface AlbumScannerModel {

    /**
     * 扫描图片方法，传入接口实现扫描完成通知
     */
    void startScanImage(Context context, OnScanImageFinish onScanImageFinish);

    /**
     * 图片扫描完成，数据拼装
     */
    AlbumViewData archiveAlbumInfo(Context context, AlbumScanResult imageScanResult);

    /**
     *  完成图片扫描，数据为文件夹-图片列表的映射
     */
    interface OnScanImageFinish {
        void onFinish(AlbumScanResult imageScanResult);
    }
}
