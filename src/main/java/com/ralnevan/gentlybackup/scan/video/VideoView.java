/*
 * Callbacks a video screen implements to show scanned folders and switch between them.
 */
package com.ralnevan.gentlybackup.scan.video;

/**
 * 视频UI
 */
public interface VideoView {

    void refreshVideoData(VideoViewData viewData);      // 刷新视频数据

    void switchVideoFolder(VideoFolderInfo folderInfo);         // 切换视频目录

}
