/*
 * Loads images into an ImageView in one of two ways: a single path through Picasso, or a list of
 * paths through the app's ImageLoader with a placeholder, using the application instance as
 * context.
 */
package com.weldero.app.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.framwork.picasso.ImageLoader
import com.squareup.picasso.Picasso

fun ImageView.loadImage(path: String, width: Int, height: Int) {
    // The image is resized to width by height, and centerCrop fills that box, trimming whatever
    // overflows.
    Picasso.with(AppApplication.requireInstance())
            .load(path)
            .centerCrop()
            .resize(width, height)
            .into(this)
}

/**
 * An empty list still goes to the loader; only a null list takes the plain gray fallback.
 */
fun ImageView.loadImageList(list: List<String>?, stableKey: String?, defaultResId: Int = R.color.transparent) {
    if (list != null) {
        ImageLoader.from(AppApplication.requireInstance())
                .load(list, stableKey)
                .setPlaceholder(defaultResId)
                .into(this)
    } else {
        // The gray fill replaces the image, and defaultResId is not used.
        setImageDrawable(ColorDrawable(Color.GRAY))
    }
}
