/*
 * Declares the view callbacks for showing scanned music folders and switching to one folder's
 * tracks.
 */
package com.ralnevan.gentlybackup.scan.music;

public interface MusicView {
    /**
     * 刷新视图
     */
    void refreshMusicData(MusicViewData musicViewData);
    void switchMusicFolder(MusicFolderInfo musicFolderInfo);
}
