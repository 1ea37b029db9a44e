/*
 * Error handler for the goods list request, which hands any failure to ErrorHandler.handle.
 */
package com.weldero.app.ui.billing.injector

import com.weldero.app.framwork.retrofit.ErrorHandler
import rx.functions.Action1

internal class GoodsLoadErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        ErrorHandler.handle(throwable)
    }
}
