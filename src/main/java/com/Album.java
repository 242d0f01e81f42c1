package com;

/**
 * One video folder: its name, the path of the video used as its cover, and its video count.
 */
public class Album {

    private final String name;
    private final String coverPath;
    private final String count;

    public Album(String name, String coverPath, String count) {
        this.name = name;
        this.coverPath = coverPath;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCount() {
        return count;
    }
}
