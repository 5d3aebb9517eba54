/*
 * Entry point used to start an image scan.
 */
package com.ralnevan.gentlybackup.scan.album;

import android.content.Context;

public interface AlbumScannerPresenter {

    void startScanImage(Context context);
}
