/*
 * Declares the single call a view makes to start a music scan.
 */
package com.ralnevan.gentlybackup.scan.music;

import android.content.Context;

public interface MusicScannerPresenter {

    void startScanMusic(Context context);

}
