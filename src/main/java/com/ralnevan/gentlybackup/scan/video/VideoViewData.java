/*
 * Wraps the per-folder entries built from a scan, in folder order, for the view to display.
 */
package com.ralnevan.gentlybackup.scan.video;

import java.util.List;

public class VideoViewData {

    private List<VideoFolderInfo> videoFolderInfos;      // 视频文件夹信息列表

    public List<VideoFolderInfo> getVideoFolderInfos() {
        return videoFolderInfos;
    }

    public void setVideoFolderInfos(List<VideoFolderInfo> videoFolderInfos) {
        this.videoFolderInfos = videoFolderInfos;
    }
}
