/*
 * Error action for the profile request, passing every throwable to ErrorHandler through one shared
 * instance.
 */
package com.weldero.app.ui.profile.activity

import com.weldero.app.framwork.retrofit.ErrorHandler
import rx.functions.Action1

internal class ProfileLoadErrorAction private constructor() : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(e: Throwable) {
        ErrorHandler.handle(e)
    }


    companion object {
        val instance = ProfileLoadErrorAction()
    }

}
