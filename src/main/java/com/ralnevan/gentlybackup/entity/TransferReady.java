/*
 * Pairs a FileType with an int count. Both can be set at construction or later through setters.
 */
package com.ralnevan.gentlybackup.entity;

public class TransferReady {
    private int count;
    private FileType fileType;


    public TransferReady(FileType fileType, int count) {
        this.fileType = fileType;
        this.count = count;
    }
    /**
     * Leaves fileType null and count at 0 until the setters are called.
     */
    public TransferReady() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }
}
