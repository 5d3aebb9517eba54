/*
 * Bean for one video: display name, path of the video file and path of a thumbnail image saved for
 * it, plus a toString listing all three.
 */
package com.ralnevan.gentlybackup.scan.video;

/**
 * One scanned video; videoThumb is the path of the thumbnail saved for it.
 */
public class VideoInfo {

    private String videoName;
    private String videoFile;
    private String videoThumb;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    /**
     * For logs only; each field is printed inside quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoName='" + videoName + '\'' +
                ", videoFile='" + videoFile + '\'' +
                ", videoThumb='" + videoThumb + '\'' +
                '}';
    }
}
