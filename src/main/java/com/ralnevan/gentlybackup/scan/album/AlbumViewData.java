package com.ralnevan.gentlybackup.scan.album;

import java.util.List;

/**
 * Album scan result: one AlbumFolderInfo per folder, newest folder first.
 */
public class AlbumViewData {

    /**
     * Index 0 is the newest folder whenever the list is not empty.
     */
    private List<AlbumFolderInfo> albumFolderInfoList;

    public List<AlbumFolderInfo> getAlbumFolderInfoList() {
        return albumFolderInfoList;
    }

    public void setAlbumFolderInfoList(List<AlbumFolderInfo> albumFolderInfoList) {
        this.albumFolderInfoList = albumFolderInfoList;
    }
}
