/*
 * Shows the payment dialog once an order has been created. call receives the order info on the
 * main thread and fills the fragment's dialog layout from the event's goods. The dialog's pay
 * button hides it and passes the order's pay info and id to startAlipayPay.
 */
package com.weldero.app.ui.billing.injector

import android.view.View
import com.weldero.app.R
import com.weldero.app.data.billing.model.AlipayInfoModel
import com.weldero.app.event.AlipayEvent
import com.weldero.app.view.layout.AlipayDialogLayout
import rx.functions.Action1

internal class AlipayCallback(
        private val fragment: PurchaseFragment,
        private val event: AlipayEvent
) : Action1<AlipayInfoModel> {
    override fun call(result: AlipayInfoModel) {
            showAlipayDialog(result)
    }

    private fun showAlipayDialog(result: AlipayInfoModel) {
        // Both values are read here and captured by the click handler below, so a later click pays
        // for this result.
        val payInfo = result.payInfo
        val orderId = result.orderId

        fragment.view!!.findViewById<AlipayDialogLayout>(R.id.alipayDialogLayout).visibility = View.VISIBLE
        fragment.view!!.findViewById<AlipayDialogLayout>(R.id.alipayDialogLayout).setTitle(event.goodsModel.amount)
        fragment.view!!.findViewById<AlipayDialogLayout>(R.id.alipayDialogLayout).setMessage(event.goodsModel.price)
        fragment.view!!.findViewById<AlipayDialogLayout>(R.id.alipayDialogLayout).bindClickToPayCallback {
            fragment.view!!.findViewById<AlipayDialogLayout>(R.id.alipayDialogLayout).visibility = View.GONE
            fragment.startAlipayPay(payInfo, orderId) // 去支宝付款
        }
    }
}
