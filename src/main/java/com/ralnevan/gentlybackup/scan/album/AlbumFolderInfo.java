/*
 * Holds one image folder for display: its name, its path, the path of its cover image and the
 * images it contains. Equality is by value over the name, the image list and the cover.
 */
package com.ralnevan.gentlybackup.scan.album;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹
 */
public class AlbumFolderInfo implements Serializable {

    /**
     * 文件夹-父路径
     */
    private String folderParent;
    /**
     * 文件夹-名称
     */
    private String folderName;
    /**
     * 文件夹-封面（首个图片）
     */
    private String frontCover;

    /**
     * Images in this folder; as filled by the scanner, newest first and never empty.
     */
    private List<AlbumInfo> imageInfoList;

    public String getFrontCover() {
        return frontCover;
    }

    public String getFolderParent() {
        return folderParent;
    }

    public void setFolderParent(String folderParent) {
        this.folderParent = folderParent;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<AlbumInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<AlbumInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    /**
     * Compares folder name, image list and cover but not folderParent, so two folders in different
     * places with the same name, images and cover are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumFolderInfo that = (AlbumFolderInfo) o;

        if (getFolderName() != null ? !getFolderName().equals(that.getFolderName()) : that.getFolderName() != null)
            return false;
        if (getImageInfoList() != null ? !getImageInfoList().equals(that.getImageInfoList()) : that.getImageInfoList() != null)
            return false;
        return getFrontCover() != null ? getFrontCover().equals(that.getFrontCover()) : that.getFrontCover() == null;
    }

    /**
     * Uses the same three fields as equals, combined with the usual 31 multiplier so that equal
     * objects hash alike; a null field counts as 0.
     */
    @Override
    public int hashCode() {
        int result = getFolderName() != null ? getFolderName().hashCode() : 0;
        result = 31 * result + (getImageInfoList() != null ? getImageInfoList().hashCode() : 0);
        result = 31 * result + (getFrontCover() != null ? getFrontCover().hashCode() : 0);
        return result;
    }
}
