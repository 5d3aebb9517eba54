/*
 * Holds the app scan's result list. The tests clear ScanService.apkViewData and wait for a scan to
 * set it to one of these.
 */
package com.ralnevan.gentlybackup.scan.apk;

import java.util.List;

/**
 * App scan result.
 */
public class ApkViewData {

    private List<ApkInfo> apkInfoList;

    public List<ApkInfo> getApkInfoList() {
        return apkInfoList;
    }

    public void setApkInfoList(List<ApkInfo> apkInfoList) {
        this.apkInfoList = apkInfoList;
    }
}
