/*
 * Reads the device's JPEG and PNG images from MediaStore into ImageItem objects wrapped in an
 * RxJava Observable. The work sits in the Callable, so nothing is queried until a subscriber
 * arrives, and it runs on the subscribing thread unless the caller adds a scheduler. Two queries
 * run in order: the thumbnail table first, into a map from image id to thumbnail path, then the
 * image table, whose rows look up that map by id.
 */
package com.weldero.app.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class MediaLoader {

    /**
     * The Observable emits one list and completes; an exception thrown by either query reaches the
     * subscriber as onError.
     */
    public static Observable<List<MediaItem>> loadImages(final Context context) {
        return Observable.fromCallable(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() throws Exception {
                return queryImages();
            }

            public List<MediaItem> queryImages() throws Exception {
                List<MediaItem> mediaItems = new ArrayList<MediaItem>();
                // Maps image id to thumbnail path; if the thumbnail table lists the same image
                // twice, the later row wins.
                Map<Integer, String> thumbnailData = new HashMap<>();
                Cursor cursor = context.getContentResolver()
                        .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                null, null, null, null);

                // A null cursor is skipped and leaves the map empty, so every item later gets a
                // null thumbnail.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                        String thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                        thumbnailData.put(imgId, thumbnail);
                    }
                    cursor.close();
                }

                // Only rows whose MIME type is image/jpeg or image/png are returned; other image
                // types are left out.
                String selection =
                        MediaStore.Images.Media.MIME_TYPE + "=\"image/jpeg\""
                                + " or " +
                                MediaStore.Images.Media.MIME_TYPE + "=\"image/png\"";
                // Sorted by DATE_MODIFIED descending, so the most recently modified image comes
                // first in the list.
                cursor = context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                                selection, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String bucket = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String data = "file://" + cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        String display = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        long dateModified = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        MediaItem mediaItem = new ImageItem(id, bucket, data, display, mimeType,
                                thumbnailData.get(id), dateModified);
                        mediaItems.add(mediaItem);
                    }
                    cursor.close();
                }

                return mediaItems;
            }
        });


    }

}
