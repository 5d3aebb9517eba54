/*
 * Serializable bean for one image: its display name and file path, with a toString for logging.
 * Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.ralnevan.gentlybackup.scan.album;

import java.io.Serializable;

/**
 * One scanned image.
 */
public class AlbumInfo implements Serializable {

    private String imageName;
    private String imageFile;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public String toString() {
        return "AlbumInfo{" +
                "imageName='" + imageName + '\'' +
                ", imageFile='" + imageFile + '\'' +
                '}';
    }
}
