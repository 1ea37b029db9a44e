package com.lantemex.view.core;

import android.view.View;

/**
 * Told once per display request whether the image reached the view.
 */
public interface ImageLoadCallback {

    void onLoadingFinished(boolean loaded, String imageUri, View view);
}
