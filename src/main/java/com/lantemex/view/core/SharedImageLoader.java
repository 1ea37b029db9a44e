package com.lantemex.view.core;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A second ImageLoader beside AppImageLoader, with its own configuration.
 */
public class SharedImageLoader extends ImageLoader {

    private static SharedImageLoader instance;

    public static SharedImageLoader getInstance() {
        if (instance == null) {
            synchronized (SharedImageLoader.class) {
                if (instance == null) {
                    instance = new SharedImageLoader();
                }
            }
        }
        return instance;
    }

    protected SharedImageLoader() {
        // empty, use getInstance()
    }
}
