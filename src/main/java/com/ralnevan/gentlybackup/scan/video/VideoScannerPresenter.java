/*
 * Starts a video scan on behalf of the presenter's view.
 */
package com.ralnevan.gentlybackup.scan.video;

import android.content.Context;

/**
 * 视频扫描Presenter
 */
public interface VideoScannerPresenter {

    void startScanVideo(Context context);

}
