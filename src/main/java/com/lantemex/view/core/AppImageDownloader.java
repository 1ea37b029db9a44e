package com.lantemex.view.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The downloader AppImageLoader configures; fetching is left to BaseImageDownloader.
 */
public class AppImageDownloader extends BaseImageDownloader {

    public AppImageDownloader(Context context) {
        super(context);
    }
}
