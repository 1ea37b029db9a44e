package com.lantemex.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.b.a.b_2;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.lantemex.view.core.AppImageDownloader;
import com.lantemex.view.core.ImageLoadCallback;
import com.lantemex.view.core.ImageLoadListener;
import com.lantemex.view.core.SharedImageLoader;

public class AppImageLoader extends d_2 {

    private static AppImageLoader instance;
    private Context appContext;

    public static boolean debugLogging = false;
    public static boolean memoryCacheEnabled = false;

    /**
     * Lazily creates the single instance. appContext stays null until initialize runs, so
     * displayImage passes a null context to its listener if called before that.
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

    public void initialize(Context context, e_2 config, e_2 defaultConfig) {
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        appContext = context.getApplicationContext();

        // A null config falls back to createDefaultConfig, which has the 8 MB sizes. A null
        // defaultConfig falls back to createConfig, which has the 2 MB sizes, downloader and
        // options.
        e_2 configToUse = config;
        if (configToUse == null) {
            configToUse = createDefaultConfig();
        }
        e_2 defaultConfigToUse = defaultConfig;
        if (defaultConfigToUse == null) {
            defaultConfigToUse = createConfig(appContext);
        }

        // The first config goes to SharedImageLoader and the second to this loader's own a(...).
        SharedImageLoader.getInstance().init(configToUse);
        super.a(defaultConfigToUse);
    }

    public void displayImage(String uri, ImageView imageView, AnimationOptions animationOptions) {
        super.a(uri,
                imageView,
                new ImageLoadListener(
                        appContext,
                        Uri.parse(uri),
                        createAnimationListener(animationOptions))
        );
    }

    private e_2 createConfig(Context context) {
        c_2 defaultOptions = new c_2.a_2()
                .a(false)
                .b(true)
                .a();

        // 2 * 1024 * 1024 = 2,097,152 is passed both to b_2 and to a(int).
        e_2.a_2 builder = new e_2.a_2(context)
                .a(new b_2(2 * 1024 * 1024));

        e_2 config = builder
                .a(2 * 1024 * 1024)
                .b(50 * 1024 * 1024)
                .c(100)
                .a(new AppImageDownloader(context))
                .a(defaultOptions)
                .a();

        return config;
    }

    private e_2 createDefaultConfig() {
        return new e_2.a_2(appContext)
                .a(new b_2(8 * 1024 * 1024))
                .a(8 * 1024 * 1024)
                .b(50 * 1024 * 1024)
                .c(100)
                .a();
    }

    // Starts the view's animation once the image has loaded, if animation was requested.
    private ImageLoadCallback createAnimationListener(final AnimationOptions animationOptions) {
        // Yields null when options are null or animate is false. The callback reads
        // animationOptions when loading finishes, so later edits to the same object still apply.
        return animationOptions != null && animationOptions.animate ? new ImageLoadCallback() {

            @Override
            public void onLoadingFinished(boolean loaded, String imageUri, View imageView) {
                // Failed loads skip the animation.
                if (loaded) {
                    ImageAnimator animation = ImageAnimator.from(imageView);
                    // from may give null, and then nothing is started.
                    if (animation != null) {
                        // A duration of zero or less leaves the animator's own duration in place.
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
     * A duration of 0 keeps the animator's default, and animate false means no callback is built.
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
