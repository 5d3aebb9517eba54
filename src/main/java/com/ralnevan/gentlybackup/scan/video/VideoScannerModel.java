/*
 * Contract for the video scanner: a scan that reports its result through a callback, then a step
 * that turns that result into per-folder view data.
 */
package com.ralnevan.gentlybackup.scan.video;

import android.content.Context;

/**
 * 视频扫描Model
 */
public interface VideoScannerModel {

    /**
     * 开始扫描视频
     */
    void startScanVideo(Context context, OnScanVideoFinish onScanVideoFinish);

    /**
     * 归档视频文件
     */
    VideoViewData archiveVideoInfo(Context context, VideoScanResult scanResult);

    /**
     * 扫描视频完成
     */
    interface OnScanVideoFinish {
        void onFinish(VideoScanResult scanResult);
    }

}
