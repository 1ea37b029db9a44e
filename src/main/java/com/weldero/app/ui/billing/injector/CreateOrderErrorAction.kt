/*
 * Error handler for Alipay order creation, which passes any failure to ErrorHandler.handle
 * unchanged.
 */
package com.weldero.app.ui.billing.injector

import com.weldero.app.framwork.retrofit.ErrorHandler
import rx.functions.Action1

internal class CreateOrderErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        ErrorHandler.handle(throwable)
    }
}
