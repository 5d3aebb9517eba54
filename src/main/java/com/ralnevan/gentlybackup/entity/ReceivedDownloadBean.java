/*
 * A mutable holder pairing a FileType with two int counters, downloaded and downloadReceived. Both
 * counters start at 0, and no setter checks its range. toString prints all three fields, with a
 * null fileType shown as "null".
 */
package com.ralnevan.gentlybackup.entity;

public class ReceivedDownloadBean {
    private FileType fileType;

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getDownloadReceived() {
        return downloadReceived;
    }

    public void setDownloadReceived(int downloadReceived) {
        this.downloadReceived = downloadReceived;
    }

    private int downloaded;
    private int downloadReceived;

    /**
     * Fields are printed in declaration order, e.g. "ReceivedDownloadBean{fileType=apk,
     * downloaded=2, downloadReceived=5}".
     */
    @Override
    public String toString() {
        return "ReceivedDownloadBean{" +
                "fileType=" + fileType +
                ", downloaded=" + downloaded +
                ", downloadReceived=" + downloadReceived +
                '}';
    }
}
