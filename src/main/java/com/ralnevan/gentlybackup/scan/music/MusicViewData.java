/*
 * Wraps the ordered list of music folders built by archiveMusicInfo, newest folder first, for the
 * view to display.
 */
package com.ralnevan.gentlybackup.scan.music;

import java.util.List;

public class MusicViewData {
    private List<MusicFolderInfo> musicFolderInfoList;

    public List<MusicFolderInfo> getMusicFolderInfoList() {
        return musicFolderInfoList;
    }

    public void setMusicFolderInfoList(List<MusicFolderInfo> musicFolderInfoList) {
        this.musicFolderInfoList = musicFolderInfoList;
    }

}
