/*
 * RxJava error callback for the task-list load in the live show screen; it passes every Throwable
 * unchanged to ErrorHandler.handle.
 */
package com.weldero.app.ui.show.live

import com.weldero.app.framwork.retrofit.ErrorHandler
import rx.functions.Action1

object LoadErrorAction : Action1<Throwable> {
    override fun call(t: Throwable) {
        handleError(t)
    }

    private fun handleError(throwable: Throwable) {
        ErrorHandler.handle(throwable)
    }
}
