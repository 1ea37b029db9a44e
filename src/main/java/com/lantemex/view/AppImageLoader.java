/*
 * Keeps one process-wide image loader that sets up two loaders and shows images with an optional
 * animation once they load. initialize must run before displayImage. It stores the application
 * context that displayImage passes on, and it builds the two configurations. The first
 * configuration goes to SharedImageLoader and the second to this class's own base ImageLoader
 * state. displayImage wraps each request in an ImageLoadListener. That listener carries a callback
 * only when animation was asked for.
 */
package com.lantemex.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lantemex.view.core.AppImageDownloader;
import com.lantemex.view.core.ImageLoadCallback;
import com.lantemex.view.core.ImageLoadListener;
import com.lantemex.view.core.SharedImageLoader;

public class AppImageLoader extends ImageLoader {

    private static AppImageLoader instance;
    private Context appContext;

    public static boolean debugLogging = false;
    public static boolean memoryCacheEnabled = false;

    /**
     * Returns the same object on every call; creation happens at most once, under the class lock
     * with a second null check.
     */
    public static AppImageLoader getInstance() {
        if (instance == null) {
            synchronized (AppImageLoader.class) {
                if (instance == null) {
                    instance = new AppImageLoader();
                }
            }
        }
        return instance;
    }

    protected AppImageLoader() {
        // empty, use getInstance()
    }

    public void initialize(Context context) {
        initialize(context, null, null);
    }

    /**
     * appContext is set first because createDefaultConfig reads it. Keeping only the application
     * context stops the loader from holding on to an Activity. A null config falls back to the 8
     * MiB setup, and a null defaultConfig falls back to the 2 MiB setup.
     */
    public void initialize(Context context, ImageLoaderConfiguration config, ImageLoaderConfiguration defaultConfig) {
        appContext = context.getApplicationContext();

        ImageLoaderConfiguration configToUse = config;
        if (configToUse == null) {
            configToUse = createDefaultConfig();
        }
        ImageLoaderConfiguration defaultConfigToUse = defaultConfig;
        if (defaultConfigToUse == null) {
            defaultConfigToUse = createConfig(appContext);
        }

        // The first config goes to SharedImageLoader and the second to this loader's own init(...).
        SharedImageLoader.getInstance().init(configToUse);
        super.init(defaultConfigToUse);
    }

    /**
     * Needs initialize first, or the listener receives a null context.
     */
    public void displayImage(String uri, ImageView imageView, AnimationOptions animationOptions) {
        super.displayImage(uri,
                imageView,
                new ImageLoadListener(
                        appContext,
                        Uri.parse(uri),
                        createAnimationListener(animationOptions))
        );
    }

    /**
     * Images are cached on disk by default but not in memory, and downloads go through
     * AppImageDownloader. The disk cache holds up to 50 MiB (52,428,800 bytes) and up to 100
     * files.
     */
    private ImageLoaderConfiguration createConfig(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // 2 * 1024 * 1024 = 2,097,152 is passed both to LruMemoryCache and to memoryCacheSize(int).
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024));

        return builder
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new AppImageDownloader(context))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
    }

    /**
     * Gives 8 MiB (8,388,608 bytes) of memory cache, four times the other setup, with the same
     * disk limits. It uses the library's default downloader and display options.
     */
    private ImageLoaderConfiguration createDefaultConfig() {
        return new ImageLoaderConfiguration.Builder(appContext)
                .memoryCache(new LruMemoryCache(8 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .build();
    }

    // Starts the view's animation once the image has loaded, if animation was requested.
    private ImageLoadCallback createAnimationListener(final AnimationOptions animationOptions) {
        // A null options object or animate set to false gives a null callback, so the listener
        // gets nothing to run.
        return animationOptions != null && animationOptions.animate ? new ImageLoadCallback() {

            @Override
            public void onLoadingFinished(boolean loaded, String imageUri, View imageView) {
                if (loaded) {
                    ImageAnimator animation = ImageAnimator.from(imageView);
                    if (animation != null) {
                        // A duration of 300 calls setDuration(300). A duration of 0 or below skips
                        // the call, so the animator keeps its own duration.
                        if (animationOptions.duration > 0) {
                            animation.setDuration(animationOptions.duration);
                        }
                        animation.start();
                    }
                }
            }

        } : null;
    }

    /**
     * Holds the animation settings for one displayImage call; the constructor overwrites both
     * field defaults.
     */
    public static class AnimationOptions {

        public int duration = 0;
        public boolean animate = false;

        public AnimationOptions(int duration, boolean animate) {
            this.duration = duration;
            this.animate = animate;
        }
    }
}
