/*
 * Bean describing one installed app, as filled by the app scan and shown in the app list. All
 * fields are strings, including size, which is already formatted for display.
 */
package com.ralnevan.gentlybackup.scan.apk;

/**
 * One installed app; path is its APK file and size the formatted size of that file.
 */
public class ApkInfo {

    private String name;
    /**
     * The list's uninstall action sends "package:" plus this value, as the app list test checks.
     */
    private String packageName;
    private String versionName;
    private String path;
    private String apkThumb;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getApkThumb() {
        return apkThumb;
    }

    public void setApkThumb(String apkThumb) {
        this.apkThumb = apkThumb;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
