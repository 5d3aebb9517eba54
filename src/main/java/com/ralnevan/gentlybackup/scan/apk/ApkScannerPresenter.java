/*
 * Declares the single entry point a view uses to request an app scan.
 */
package com.ralnevan.gentlybackup.scan.apk;

import android.content.Context;

public interface ApkScannerPresenter {

    void startScanApk(Context context);
}
