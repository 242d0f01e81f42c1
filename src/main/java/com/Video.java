package com;

/**
 * One row of MediaStore's video table, as MainActivity.loadVideos reads it.
 */
public class Video {

    private String id;
    private String artist;
    private String title;
    private String data;
    private String displayName;
    private String duration;

    public long getId() {
        return Long.parseLong(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Milliseconds, as MediaStore gives them; null when MediaStore has none. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
