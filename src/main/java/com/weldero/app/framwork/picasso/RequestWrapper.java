package com.weldero.app.framwork.picasso;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * Adapts a Picasso RequestCreator to ImageRequest; equals (with another wrapper's creator), hashCode
 * and toString all delegate to the creator.
 */
public class RequestWrapper implements ImageRequest {
    private final RequestCreator creator;

    public RequestWrapper(RequestCreator creator) {
        this.creator = creator;
    }

    @Override
    public boolean equals(Object o) {
        return creator.equals(o instanceof RequestWrapper ? ((RequestWrapper) o).creator : o);
    }

    @Override
    public int hashCode() {
        return creator.hashCode();
    }

    // looked up by name through reflection in ImageLoader
    public void into(ImageView target, Callback callback) {
        // Not declared in ImageRequest, so it is reachable only through this class or by
        // reflection.
        creator.into(target, callback);
    }

    @Override
    public void into(ImageView target) {
        creator.into(target);
    }

    @Override
    public void into(Target target) {
        creator.into(target);
    }

    @Override
    public ImageRequest setPlaceholder(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    @Override
    public String toString() {
        return creator.toString();
    }
}
