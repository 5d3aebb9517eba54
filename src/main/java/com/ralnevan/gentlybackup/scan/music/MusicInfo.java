/*
 * Bean for one track: title, audio file path, artist, album and the path of a saved cover image.
 * Its toString prints every field for logging.
 */
package com.ralnevan.gentlybackup.scan.music;

/**
 * One scanned track; musicCover is the path of the cover image saved for it.
 */
public class MusicInfo {

    private String musicName;
    /**
     * Path of the audio file itself, as opposed to musicCover, which points at the separate cover
     * image.
     */
    private String musicFile;
    private String artistName;
    private String albumName;
    private String musicCover;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicFile() {
        return musicFile;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    /**
     * Each field is printed inside quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "musicName='" + musicName + '\'' +
                ", musicFile='" + musicFile + '\'' +
                ", artistName='" + artistName + '\'' +
                ", albumName='" + albumName + '\'' +
                ", musicCover='" + musicCover + '\'' +
                '}';
    }
}
