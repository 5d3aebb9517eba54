/*
 * Declares a two-step music scan. startScanMusic gathers raw results and reports them through
 * OnScanMusicFinish, and archiveMusicInfo then turns a MusicScanResult into MusicViewData for
 * display.
 */
package com.ralnevan.gentlybackup.scan.music;

import android.content.Context;

public interface MusicScannerModel {

    /**
     * 开始扫描音乐
     */
    void startScanMusic(Context context,OnScanMusicFinish onScanMusicFinish);

    /**
     * 归档音频文件信息，封装到 MusicViewData 中
     */
    MusicViewData archiveMusicInfo(Context context, MusicScanResult musicScanResult);

    /**
     * 文档扫描完成回调
     */
    public interface OnScanMusicFinish {
        /**
         * The implementation passes null here when the media query returns no rows.
         */
        void onFinish(MusicScanResult musicScanResult);

    }

}
