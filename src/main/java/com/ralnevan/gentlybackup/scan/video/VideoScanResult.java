/*
 * Holds one scan's output: the folders that contain videos and, keyed by each folder's absolute
 * path, that folder's videos; the scanner fills it and the archiving step turns it into view data.
 */
package com.ralnevan.gentlybackup.scan.video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频扫描结果
 */
public class VideoScanResult {

    private List<File> videoFolderList;     // 视频文件夹列表
    private Map<String, ArrayList<VideoInfo>> videoListMap;   // 文件夹路径对应的视频列表

    public List<File> getVideoFolderList() {
        return videoFolderList;
    }

    public void setVideoFolderList(List<File> videoFolderList) {
        this.videoFolderList = videoFolderList;
    }

    public Map<String, ArrayList<VideoInfo>> getVideoListMap() {
        return videoListMap;
    }

    public void setVideoListMap(Map<String, ArrayList<VideoInfo>> videoListMap) {
        this.videoListMap = videoListMap;
    }
}
