package com.lantemex.view.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hands the end of a load on to the callback: loaded on completion, not loaded on failure or
 * cancel. A null callback is allowed and then nothing is told.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

    private final ImageLoadCallback callback;

    public ImageLoadListener(Context context, Uri uri, ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        finish(true, imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        finish(false, imageUri, view);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        finish(false, imageUri, view);
    }

    private void finish(boolean loaded, String imageUri, View view) {
        if (callback != null) {
            callback.onLoadingFinished(loaded, imageUri, view);
        }
    }
}
