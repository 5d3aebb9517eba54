/*
 * Mutable bean with no logic: each getter returns what its setter last stored.
 */
package com.ralnevan.gentlybackup.entity;

/**
 * One received file. Also posted on EventBus to report a download: its state (STOP, WAITING,
 * LOADING, PAUSE, ERROR, FINISH), progress in percent and speed in bytes per second.
 */
public class TransferItem {

    private String filename;
    private String thumbUrl;
    private String fileUrl;
    private FileType fileType;
    private long time;
    /**
     * Holds one of the state names listed above as a plain string, for example "FINISH", not as an
     * enum. Comparisons must therefore match the exact spelling.
     */
    private String downloadType;
    private String fileSavePath;
    private int progress;
    private long speed;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
