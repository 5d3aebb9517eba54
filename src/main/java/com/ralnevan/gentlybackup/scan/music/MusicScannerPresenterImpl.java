/*
 * Connects a MusicView to a new MusicScannerModelImpl. startScanMusic launches the scan, and when
 * it finishes it archives the raw result into MusicViewData and hands that to the view.
 */
package com.ralnevan.gentlybackup.scan.music;

import android.content.Context;

public class MusicScannerPresenterImpl implements MusicScannerPresenter {
    private MusicScannerModel mScannerModel;
    private MusicView mMusicView;

    public MusicScannerPresenterImpl(MusicView view) {
        mScannerModel = new MusicScannerModelImpl();
        mMusicView = view;
    }

    @Override
    public void startScanMusic(final Context context) {
        // The model invokes this callback on its worker thread, so archiving and refreshMusicData
        // run there too. The context is captured for archiveMusicInfo.
        mScannerModel.startScanMusic(context, new MusicScannerModel.OnScanMusicFinish() {

            @Override
            public void onFinish(MusicScanResult scanResult) {
                if (mMusicView != null) {
                    // A null scan result becomes null view data, which the view receives
                    // unchanged.
                    MusicViewData musicViewData =
                            mScannerModel.archiveMusicInfo(context, scanResult);
                    mMusicView.refreshMusicData(musicViewData);
                }
            }
        });
    }
}
