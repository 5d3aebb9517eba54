/*
 * Groups the videos of one folder for display: the folder's parent path, its name, a cover
 * thumbnail and its list of videos.
 */
package com.ralnevan.gentlybackup.scan.video;

import java.util.List;

/**
 * A folder holding videos; the cover is the thumbnail of its newest video.
 */
public class VideoFolderInfo {

    private String folderParent;
    private String folderName;
    private String frontCover;
    /**
     * The setter stores the reference it is given, so the caller and this object share one list.
     */
    private List<VideoInfo> videoInfoList;

    public String getFolderParent() {
        return folderParent;
    }

    public void setFolderParent(String folderParent) {
        this.folderParent = folderParent;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(List<VideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }
}
