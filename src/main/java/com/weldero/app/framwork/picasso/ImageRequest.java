package com.weldero.app.framwork.picasso;

import android.widget.ImageView;

import com.squareup.picasso.Target;

/**
 * Each method here must also exist on RequestWrapper, where the proxy invokes it.
 */
public interface ImageRequest {

    // the name is matched by reflection in ImageLoader
    void into(ImageView target);

    ImageRequest setPlaceholder(int placeholderResId);

    void into(Target target);
}
