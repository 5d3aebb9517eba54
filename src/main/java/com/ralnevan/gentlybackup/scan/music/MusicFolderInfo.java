/*
 * Holds one audio folder for display: its absolute path, its name, a cover taken from one of its
 * tracks, and its track list. equals and hashCode use only the folder name, the track list and the
 * cover. The path is ignored, so two folders in different places with the same name, tracks and
 * cover compare equal.
 */
package com.ralnevan.gentlybackup.scan.music;

import java.util.List;

public class MusicFolderInfo {
    /**
     * archiveMusicInfo sets this to the folder's own absolute path.
     */
    private String folderParent;
    /**
     * Set from the cover of the first track in the list, which is the newest track after the
     * scanner's sort.
     */
    private String frontCover;
    private String folderName;
    private List<MusicInfo> musicInfoList;

    public String getFolderParent() {
        return folderParent;
    }

    public void setFolderParent(String folderParent) {
        this.folderParent = folderParent;
    }

    public String getFrontCover() {
        return frontCover;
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

    public List<MusicInfo> getMusicInfoList() {
        return musicInfoList;
    }

    public void setMusicInfoList(List<MusicInfo> musicInfoList) {
        this.musicInfoList = musicInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicFolderInfo that = (MusicFolderInfo) o;
        // Null-safe comparison: two null names match, and a null name never matches a non-null
        // one.
        if (getFolderName() != null ? !getFolderName().equals(that.getFolderName()) : that.getFolderName() != null)
            return false;
        // List equality compares tracks pairwise in order using MusicInfo's equals, so the same
        // tracks in a different order are not equal.
        if (getMusicInfoList() != null ? !getMusicInfoList().equals(that.getMusicInfoList()) : that.getMusicInfoList() != null)
            return false;
        return getFrontCover() != null ? getFrontCover().equals(that.getFrontCover()) : that.getFrontCover() == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the multiplier 31, counting null as 0, so
        // objects that are equal also hash equally.
        int result = getFolderName() != null ? getFolderName().hashCode() : 0;
        result = 31 * result + (getMusicInfoList() != null ? getMusicInfoList().hashCode() : 0);
        result = 31 * result + (getFrontCover() != null ? getFrontCover().hashCode() : 0);
        return result;
    }
}
