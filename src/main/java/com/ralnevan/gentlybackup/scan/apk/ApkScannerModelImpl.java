/*
 * Builds one ApkInfo record for each installed package that has a version name, filling in its
 * name, package, version, source path, icon thumbnail and formatted file size. startScanApk stores
 * the callback and starts a new thread. That thread runs getApkList, wraps the list in ApkViewData
 * and invokes the callback, so the callback runs on that worker thread rather than the caller's.
 * getApkList returns null instead of a list when the package query throws, and that null is passed
 * on inside ApkViewData.
 */
package com.ralnevan.gentlybackup.scan.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralnevan.gentlybackup.utils.FileSizeFormatUtils;
import com.ralnevan.gentlybackup.utils.ThumbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkScannerModelImpl implements ApkScannerModel {
    private OnScanApkFinish onScanApkFinish;
    /**
     * Holds the latest scan result and is written from the worker thread.
     */
    private List<ApkInfo> apkInfoList;

    /**
     * 获取本机所有 APP 信息
     */
    public List<ApkInfo> getApkList(Context context) {
        List<ApkInfo> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos;
        try {
            // Flags 0 request only basic package fields. If this throws, the whole method returns
            // null, not an empty list.
            packageInfos = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Packages without a version name are skipped and get no record.
            if (packageInfo.versionName == null) {
                continue;
            }
            String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            ApkInfo apkInfo = new ApkInfo();
            apkInfo.setPackageName(packageInfo.packageName);
            // The display name is the app label plus an extension, e.g. label "Camera" gives
            // "Camera.apk".
            apkInfo.setName(appName + ".apk");
            apkInfo.setVersionName(packageInfo.versionName);
            apkInfo.setPath(packageInfo.applicationInfo.sourceDir);
            Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
            // The icon thumbnail is saved under a name built from the label, e.g. "Camera.png".
            // The returned path is stored on the record.
            String thumbSrc = ThumbUtils.apkThumbSaveToPath(context, appName + ".png", drawable);
            apkInfo.setApkThumb(thumbSrc);
            // A failure while reading the size is only logged and leaves the size unset. The
            // record is still added to the list.
            try {
                File file = new File(packageInfo.applicationInfo.sourceDir);
                long size = file.length();
                String fileSize = FileSizeFormatUtils.format(size);
                apkInfo.setSize(fileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 所有应用
            appList.add(apkInfo);
        }
        return appList;
    }

    @Override
    public void startScanApk(Context context, OnScanApkFinish onScanApkFinish) {
        this.onScanApkFinish = onScanApkFinish;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This may be null when the package query failed. It is stored and passed on
                // unchanged.
                apkInfoList = getApkList(context);
                ApkViewData apkViewData = new ApkViewData();
                apkViewData.setApkInfoList(apkInfoList);
                // Reads the field rather than the parameter, so the result goes to the callback
                // set by the most recent startScanApk call.
                if (ApkScannerModelImpl.this.onScanApkFinish != null) {
                    ApkScannerModelImpl.this.onScanApkFinish.onFinish(apkViewData);
                }
            }
        }).start();
    }

}
