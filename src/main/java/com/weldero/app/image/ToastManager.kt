/*
 * Shows toasts through one shared slot. Each call cancels the toast held in the slot, then builds
 * a new one from a string resource or from text, stores it and shows it. This way at most one
 * toast from this helper is active at a time.
 */
package com.weldero.app.image

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.weldero.app.AppApplication

class ToastManager {

    companion object ToastHelper {
        private var toast: Toast? = null

        fun showResource(@StringRes message: Int,
                         duration: Int = Toast.LENGTH_SHORT,
                         context: Context = AppApplication.requireInstance()) {
            toast?.cancel()
            toast = Toast.makeText(context, message, duration)
            toast?.show()
        }

        fun showMessage(text: String,
                        duration: Int = Toast.LENGTH_SHORT,
                        context: Context = AppApplication.requireInstance()) {
            toast?.cancel()
            toast = Toast.makeText(context, text, duration)
            toast?.show()
        }
    }
}
