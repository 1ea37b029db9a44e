/*
 * Turns the Alipay SDK result string into the server confirmation request for one order. It shows
 * a please-wait progress alert first, and PurchaseFragment removes that alert when the chain ends.
 */
package com.weldero.app.ui.billing.injector

import android.util.Base64
import com.weldero.app.R
import com.weldero.app.data.Result
import com.weldero.app.data.billing.result.OrderDataResult
import com.weldero.app.framwork.crypto.AesCipher
import com.weldero.app.view.layout.AlertLayout
import org.jetbrains.anko.onUiThread
import rx.Observable
import rx.functions.Func1

internal class CreateOrderFunc(private val fragment: PurchaseFragment, private val orderId: String) : Func1<String, Observable<Result<OrderDataResult>>> {

    override fun call(s: String): Observable<Result<OrderDataResult>> {
        fragment.activity.onUiThread { AlertLayout
                .attachTo(fragment.activity.window)
                .showMessageResource(R.string.please_wait)
                .showProgress() }
        // Blocks the calling thread for 3000 ms before the confirmation is sent; here that is the
        // new thread the pay call runs on.
        Thread.sleep(3000)

        return fragment
                .billingService.confirmAlipayResult(orderId,
                Base64.encodeToString(AesCipher.encrypt(s), Base64.DEFAULT))
    }
}
