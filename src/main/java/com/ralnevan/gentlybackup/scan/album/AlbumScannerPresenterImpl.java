/*
 * Links the scanner model to an AlbumView: it starts the scan, then on a second worker thread
 * converts the raw result and passes it to the view, even when it is null.
 */
package com.ralnevan.gentlybackup.scan.album;

import android.content.Context;

/**
 * 图片扫描器的业务处理
 *
 */
public class AlbumScannerPresenterImpl implements AlbumScannerPresenter {

    private AlbumScannerModel mScannerModel;
    private AlbumView mAlbumView;

    /**
     * Each presenter builds its own model instance.
     */
    public AlbumScannerPresenterImpl(AlbumView imageView) {
        mScannerModel = new AlbumScannerModelImpl();
        mAlbumView = imageView;
    }

    @Override
    public void startScanImage(Context context) {
        mScannerModel.startScanImage(context, new AlbumScannerModel.OnScanImageFinish() {
            @Override
            public void onFinish(final AlbumScanResult imageScanResult) {

                // With no view, the finished result is dropped and archiveAlbumInfo never runs.
                if(mAlbumView != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AlbumViewData albumViewData = mScannerModel.archiveAlbumInfo(
                                    context, imageScanResult);
                            mAlbumView.refreshAlbumData(albumViewData);
                        }
                    }).start();
                }
            }
        });
    }
}
