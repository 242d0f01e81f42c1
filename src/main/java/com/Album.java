package com;

/**
 * One video folder: its name, the path of the video used as its cover, its video count and bucket id.
 */
public class Album {

    private final String name;
    private final String coverPath;
    private final String count;
    private final String bucketId;

    public Album(String name, String coverPath, String count, String bucketId) {
        this.name = name;
        this.coverPath = coverPath;
        this.count = count;
        this.bucketId = bucketId;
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

    public String getBucketId() {
        return bucketId;
    }
}
