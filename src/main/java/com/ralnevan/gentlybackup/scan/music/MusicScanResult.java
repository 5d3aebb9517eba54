/*
 * Carries the raw output of a music scan: the distinct folders holding audio, and a map from each
 * folder's absolute path to the tracks in it. archiveMusicInfo looks up each listed folder's
 * tracks in the map by that path, so every folder in the list needs an entry.
 */
package com.ralnevan.gentlybackup.scan.music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicScanResult {

    /**
     * 存放音乐的所有文件夹
     */
    private List<File> musicFolderList;

    /**
     * 存放音乐的文件夹与音乐文件的映射集合
     */
    private Map<String, ArrayList<MusicInfo>> musicListMap;

    public List<File> getMusicFolderList() {
        return musicFolderList;
    }

    public void setMusicFolderList(List<File> musicFolderList) {
        this.musicFolderList = musicFolderList;
    }

    public Map<String, ArrayList<MusicInfo>> getMusicListMap() {
        return musicListMap;
    }

    public void setMusicListMap(Map<String, ArrayList<MusicInfo>> musicListMap) {
        this.musicListMap = musicListMap;
    }
}
