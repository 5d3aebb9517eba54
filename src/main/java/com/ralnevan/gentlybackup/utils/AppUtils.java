package com.ralnevan.gentlybackup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralnevan.gentlybackup.activity.apk.ApkListActivity;

/**
 * 应用安装与卸载工具类
 */
public class AppUtils {

    /**
     * Whether the package is installed on this device.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0: only whether the package exists matters. NameNotFoundException means it is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks Android to uninstall the package; the result comes back to the activity's
     * onActivityResult with ApkListActivity.UNINSTALL_REQUEST_CODE.
     */
    public static void uninstallApp(Activity activity, String packageName) {
        // For example "package:com.example.notes". The system shows its own confirmation before
        // removing anything.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, ApkListActivity.UNINSTALL_REQUEST_CODE);
    }
}
