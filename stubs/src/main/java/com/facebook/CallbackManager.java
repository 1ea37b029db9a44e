// Stand-in for the Facebook SDK's CallbackManager (com.facebook).
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's login and share dialogs answer their callbacks directly, so no activity result
 * ever belongs to Facebook.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
