/*
 * Turns a failed call into user feedback. A ResultException first goes to the caller's per-code
 * callback if there is one. Otherwise, 401 posts an InvalidTicketEvent on the default EventBus,
 * and other codes show the server message as a dialog or toast. Any other Throwable shows a
 * generic network-error toast and is logged to Crashlytics.
 */
package com.weldero.app.framwork.retrofit

import android.util.Log
import android.view.Window

import com.crashlytics.android.Crashlytics
import com.weldero.app.R
import com.weldero.app.event.InvalidTicketEvent
import com.weldero.app.framwork.logging.LogTagged
import com.weldero.app.image.ToastManager
import com.weldero.app.view.layout.AlertDialogLayout

import org.greenrobot.eventbus.EventBus

class ErrorHandler : LogTagged {
    companion object ErrorHandlerCompanion {
        fun handle(t: Throwable, window: Window? = null, map: Map<Int, () -> Unit>? = null) {
            if (t is ResultException) {
                Log.e(ErrorHandler::class.java.simpleName, t.errorCode.toString(), t)

                // A callback in map overrides every default, including the 401 handling.
                val function = map?.get(t.errorCode)
                if (function != null) {
                    function()
                } else if (t.errorCode == 401) {
                    EventBus.getDefault().post(InvalidTicketEvent())
                } else {
                    val message = t.errorMessage
                    // A null message shows nothing at all.
                    if (message != null) {
                        // A dialog needs a window, so style "alert" with no window falls back to a
                        // toast.
                        if (t.style == "alert" && window != null) {
                            val builder = AlertDialogLayout.create(window).setMessage(message)
                            builder.showLeftButton(R.string.ok).show()
                        } else {
                            ToastManager.showMessage(message)
                        }
                    }
                }
            } else {
                ToastManager.showResource(R.string.network_error)
                Log.e(ErrorHandler::class.java.simpleName, "error", t)
                Crashlytics.logException(t)
            }
        }
    }
}
