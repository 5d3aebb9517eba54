/*
 * Connects an ApkView to a new ApkScannerModelImpl. startScanApk starts the model's scan and
 * forwards the resulting ApkViewData to the view.
 */
package com.ralnevan.gentlybackup.scan.apk;

import android.content.Context;

public class ApkScannerPresenterImpl implements ApkScannerPresenter {
    private ApkScannerModel apkScannerModel;
    private ApkView apkView;

    public ApkScannerPresenterImpl(ApkView apkView) {
        this.apkScannerModel = new ApkScannerModelImpl();
        this.apkView = apkView;
    }

    @Override
    public void startScanApk(Context context) {
        // The model invokes this callback on its worker thread, so refreshApkData is also called
        // on that thread.
        apkScannerModel.startScanApk(context, new ApkScannerModel.OnScanApkFinish() {

            @Override
            public void onFinish(ApkViewData apkViewData) {
                // A null view is tolerated, and the result is then dropped.
                if (apkView != null) {
                    apkView.refreshApkData(apkViewData);
                }
            }
        });
    }
}
