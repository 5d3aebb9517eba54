/*
 * Declares the contract for collecting installed app data and delivering it, wrapped in
 * ApkViewData, through a completion callback.
 */
package com.ralnevan.gentlybackup.scan.apk;

import android.content.Context;

public interface ApkScannerModel {

    void startScanApk(Context context, OnScanApkFinish onScanApkFinish);

    /**
     * APK 文档扫描完成回调
     */
    public interface OnScanApkFinish {
        void onFinish(ApkViewData apkViewData);

    }

}
