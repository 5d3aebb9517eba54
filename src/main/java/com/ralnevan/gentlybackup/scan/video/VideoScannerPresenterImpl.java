/*
 * Connects the scanner model to a VideoView: startScanVideo launches the model's scan, and when it
 * finishes the result is archived and passed to the view's refreshVideoData.
 */
package com.ralnevan.gentlybackup.scan.video;

import android.content.Context;

public class VideoScannerPresenterImpl implements VideoScannerPresenter {

    private VideoView mVideoView;
    private VideoScannerModel mScannerModel;

    public VideoScannerPresenterImpl(VideoView videoView) {

        mScannerModel = new VideoScannerModelImpl();
        mVideoView = videoView;
    }

    @Override
    public void startScanVideo(final Context context) {

        mScannerModel.startScanVideo(context, new VideoScannerModel.OnScanVideoFinish() {
            @Override
            public void onFinish(VideoScanResult scanResult) {
                // The callback runs on the model's scan thread, so refreshVideoData is called
                // there too, and it receives null when the scan found no videos.
                if(mVideoView != null) {
                    VideoViewData videoViewData = mScannerModel.archiveVideoInfo(context, scanResult);
                    mVideoView.refreshVideoData(videoViewData);
                }
            }
        });
    }
}
