package com.ralnevan.gentlybackup.scan.apk;

public interface ApkView {

    /**
     * 刷新视图 apk 信息
     */
    void refreshApkData(ApkViewData apkViewData);
}
