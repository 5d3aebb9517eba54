/*
 * Receives assembled album data, which may be null, from the presenter.
 */
package com.ralnevan.gentlybackup.scan.album;

/**
 * 图片界面的切换，交互设置和刷新
 */
public interface AlbumView {

    void switchAlbumFolder(AlbumFolderInfo imageFolderInfo);

    void refreshAlbumData(AlbumViewData albumViewData);
}
