/*
 * Carries what a share helper needs for one share, plus a result callback and a timeline flag that
 * are set after construction.
 */
package com.weldero.app.ui.share

import android.app.Activity
import com.weldero.app.data.file.model.ImageModel

data class ShareBuilder(val url: String?,
                        val title: String?,
                        val description: String?,
                        val thumb: ImageModel?,
                        val activity: Activity,
                        val userId: String?) {
    /**
     * Set only through registerCallback(); FacebookShareHelper invokes it with true on success and
     * false on cancel or error.
     */
    var callback: Function1<Boolean, Unit>? = null
        private set

    // Share to the WeChat timeline instead of a single chat
    var timeline: Boolean = false;

    fun registerCallback(callback: Function1<Boolean, Unit>) {
        this.callback = callback;
    }

}
