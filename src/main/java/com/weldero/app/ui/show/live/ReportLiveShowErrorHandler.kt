/*
 * Error callback for live show report requests; it hands the throwable to the app's shared
 * ErrorHandler.
 */
package com.weldero.app.ui.show.live

import com.weldero.app.framwork.retrofit.ErrorHandler
import rx.functions.Action1

internal object ReportLiveShowErrorHandler : Action1<Throwable?> {

    override fun call(throwable: Throwable?) {
        logError(throwable!!)
    }

    fun logError(throwable: Throwable) {
        ErrorHandler.handle(throwable)
    }
}
