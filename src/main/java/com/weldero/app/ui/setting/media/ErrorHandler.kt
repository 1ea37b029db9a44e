/*
 * Rethrows any Rx error as an IllegalStateException with its message, which must be non-null.
 */
package com.weldero.app.ui.setting.media

import rx.functions.Action1

object ErrorHandler : Action1<Throwable> {
    override fun call(e: Throwable?) {
        throwIllegalState(e!!)
    }
    private fun throwIllegalState(e: Throwable) {
        throw IllegalStateException(e.message!!)
    }
}
