package com.lantemex.view;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a view in from transparent; gives null for a null view.
 */
public class ImageAnimator {

    private final ObjectAnimator fadeIn;

    private ImageAnimator(View view) {
        fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    }

    public static ImageAnimator from(View view) {
        return view == null ? null : new ImageAnimator(view);
    }

    public void setDuration(int duration) {
        fadeIn.setDuration(duration);
    }

    public void start() {
        fadeIn.start();
    }
}
