/*
 * Raw scan output passed from the scanner to archiveAlbumInfo.
 */
package com.ralnevan.gentlybackup.scan.album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完成图片扫描，数据为文件夹-图片列表的映射
 *
 */
public class AlbumScanResult {

    /**
     * Distinct image folders, sorted newest first by the scanner.
     */
    private List<File> albumFolderList;

    /**
     * Keyed by each folder's absolute path, in the form File.getAbsolutePath returns for the
     * entries in the folder list.
     */
    private Map<String, ArrayList<AlbumInfo>> albumImageListMap;

    public List<File> getAlbumFolderList() {
        return albumFolderList;
    }

    public void setAlbumFolderList(List<File> albumFolderList) {
        this.albumFolderList = albumFolderList;
    }

    public Map<String, ArrayList<AlbumInfo>> getAlbumImageListMap() {
        return albumImageListMap;
    }

    public void setAlbumImageListMap(Map<String, ArrayList<AlbumInfo>> albumImageListMap) {
        this.albumImageListMap = albumImageListMap;
    }
}
