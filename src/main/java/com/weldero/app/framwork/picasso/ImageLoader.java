/*
 * Loads an image with Picasso from a list of candidate URLs and tries further entries when loading
 * into an ImageView fails. load returns a dynamic proxy of ImageRequest that records every method
 * and its arguments while forwarding them to a RequestWrapper around the first URL's request. A
 * failed into(ImageView) reaches tryNext through its error callback. tryNext takes the front of
 * the shared remaining list, builds a new request with the same stableKey and replays every
 * recorded call on it, again with a fallback callback. The proxy and every fallback attempt share
 * the remaining, methods and argsList lists.
 */
package com.weldero.app.framwork.picasso;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    /**
     * Each call builds a new loader, while Picasso.with hands back the shared default Picasso
     * instance.
     */
    public static ImageLoader from(Context context) {
        return new ImageLoader(context);
    }

    private static final String TAG = ImageLoader.class.getName();

    private final Picasso picasso;

    ImageLoader(Context context) {
        this.picasso = Picasso.with(context);
    }

    /**
     * Returns null for a null or empty list, so a caller must check the result before chaining
     * calls on it.
     */
    public ImageRequest load(final List<String> path, final String stableKey) {
        if (path == null || path.size() == 0) {
            return null;
        }
        final RequestCreator creator = this.picasso.load(path.get(0)).stableKey(stableKey);
        final RequestWrapper wrapper = new RequestWrapper(creator);
        // A copy, so tryNext can remove entries without touching the caller's list. It starts with
        // every URL, the first included, so with [a, b] the first fallback loads a again and the
        // second loads b.
        final List<String> remaining = new ArrayList<String>(path);
        // The two lists grow in step: entry i of methods was called with entry i of argsList, and
        // every fallback attempt reads both lists.
        final List<Method> methods = new ArrayList<Method>();
        final List<Object[]> argsList = new ArrayList<Object[]>();
        return (ImageRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ImageRequest.class }, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // every call is recorded so it can be replayed on the next URL
                methods.add(method);
                argsList.add(args);
                // loading into an ImageView gets a callback that falls back to the next URL on error
                if ("into".equals(method.getName()) && (args != null && args.length == 1 && args[0] instanceof ImageView)) {
                    Callback cb = new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            tryNext(stableKey, remaining, methods, argsList);
                        }
                    };
                    // The two-argument into is found by name on RequestWrapper and called
                    // reflectively. Its null result is the return value for the void into on the
                    // proxy.
                    return RequestWrapper.class.getMethod("into", ImageView.class, Callback.class).invoke(wrapper, args[0], cb);
                } else {
                    // a call that returns the wrapper (setPlaceholder) returns the proxy, so the
                    // calls chained after it are recorded too
                    Object result = method.invoke(wrapper, args);
                    return result == wrapper ? proxy : result;
                }
            }
        });
    }

    private void tryNext(final String stableKey, final List<String> remaining, final List<Method> methods, final List<Object[]> argsList) {
        // Once the list is empty the chain stops silently: nothing is loaded and the caller gets
        // no signal.
        if (remaining.size() == 0) {
            return;
        }
        String path = remaining.remove(0);
        // Unlike the first attempt, the path is parsed into a Uri before it is loaded.
        RequestCreator creator = this.picasso.load(Uri.parse(path)).stableKey(stableKey);
        final RequestWrapper wrapper = new RequestWrapper(creator);
        try {
            // Replays the calls in the order they were recorded, so a placeholder set before into
            // takes effect before the load starts. An into(Target) call is replayed without any
            // fallback callback.
            for (int i = 0;i < methods.size();i++) {
                Method method = methods.get(i);
                Object[] args = argsList.get(i);
                if ("into".equals(method.getName()) && (args != null && args.length == 1 && args[0] instanceof ImageView)) {
                    Callback cb = new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            tryNext(stableKey, remaining, methods, argsList);
                        }
                    };
                    RequestWrapper.class.getMethod("into", ImageView.class, Callback.class).invoke(wrapper, args[0], cb);
                } else {
                    method.invoke(wrapper, args);
                }
            }
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "method invocation fail");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "method invocation fail");
        } catch (InvocationTargetException e) {
            Log.w(TAG, "method invocation fail");
        }
    }
}
