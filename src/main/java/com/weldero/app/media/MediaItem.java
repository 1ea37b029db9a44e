/*
 * Serializable record of one media entry, which MediaLoader fills from MediaStore image rows;
 * subclasses choose the MediaType by implementing getMediaType. All fields are set by the
 * constructor, and only thumbnail, which is not final, can change afterwards, through
 * setThumbnail.
 */
package com.weldero.app.media;

import java.io.Serializable;

public abstract class MediaItem
        implements Serializable {

    public enum MediaType {
        IMAGE,
        VIDEO
    }

    protected final int id;
    protected final String bucketDisplayName;
    protected final String data;
    protected final String displayName;
    protected final String mimeType;
    /**
     * May be null: MediaLoader passes null when an image has no thumbnail row.
     */
    protected String thumbnail;
    protected final long modifiedDate;

    public MediaItem(int id, String bucketDisplayName, String data, String displayName,
            String mimeType, String thumbnail, long modifiedDate) {
        this.id = id;
        this.bucketDisplayName = bucketDisplayName;
        this.data = data;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.thumbnail = thumbnail;
        this.modifiedDate = modifiedDate;
    }

    public int getId() {
        return id;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getData() {
        return data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public abstract MediaType getMediaType();

    public String getThumbnail() {
        return thumbnail;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * No check is made, so null is stored as given.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
