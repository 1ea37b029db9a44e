/*
 * A MediaItem whose getMediaType always answers IMAGE; the constructor forwards all seven values
 * to MediaItem unchanged.
 */
package com.weldero.app.media;

public class ImageItem extends MediaItem {

    public ImageItem(int id, String bucketName, String data, String displayName,
            String mimeType, String thumbnail, long modifiedDate) {
        super(id, bucketName, data, displayName, mimeType, thumbnail, modifiedDate);
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.IMAGE;
    }
}
