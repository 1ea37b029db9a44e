/*
 * Robolectric test of recharging from the profile through the purchase fragment and its Alipay
 * dialog. pay() pays for the same first item twice. The first time PayTask's test flag is unset:
 * the toast reports cancellation and the balance stays at 0. The second time the flag is set: the
 * toast reports success and a balance of 60 appears in the fragment, on the profile and in the
 * stored user model. The flag is cleared in finally, so a failed assertion cannot leave later
 * tests paying.
 */
package com.weldero.app.billing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.profile.Users
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.util.getUserModel
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @Test
    fun buyingAnItemPaysWithAlipayOnlyWhenPaid() {
        Host.signIn()
        val profile = Users.profile()
        profile.findViewById<View>(R.id.openPurchaseView).performClick()
        var purchase: PurchaseFragment? = null
        // fragments may be null, hence orEmpty(); polling stops once the fragment has a view.
        assertTrue(Host.waitFor { purchase = profile.supportFragmentManager.fragments.orEmpty().filterIsInstance<PurchaseFragment>().firstOrNull(); purchase?.view != null })
        val view = purchase!!.view!!
        val goods = view.findViewById<RecyclerView>(R.id.goodsListView)
        val balance = view.findViewById<TextView>(R.id.balanceTextView)
        // Three goods and a zero balance together show that the fragment has finished loading.
        assertTrue(Host.waitFor { goods.childCount == 3 && balance.text == profile.getString(R.string.balance_number, 0L) })
        // The first item is worth 60, which is what the paid purchase adds below.
        assertEquals("x 60", goods.getChildAt(0).findViewById<TextView>(R.id.amountView).text.toString())

        // Alipay answers unpaid: the order is not paid and the balance stays.
        pay(goods, view)
        // The latest toast must be the payment's cancellation text.
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "支付取消" })
        assertEquals(profile.getString(R.string.balance_number, 0L), balance.text)

        // Paid: the balance rises here and on the profile beneath.
        try {
            PayTask.setPaidForTest(true)
            pay(goods, view)
            assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" })
        } finally {
            PayTask.setPaidForTest(false)
        }
        // 0 plus the first item's 60, shown in the fragment.
        assertEquals(profile.getString(R.string.balance_number, 60L), balance.text)
        assertEquals("60", profile.findViewById<TextView>(R.id.mrbCurrencyTextView).text.toString())
        // The stored user model holds the same balance of 60.
        assertEquals(60L, profile.defaultSharedPreferences.getUserModel()!!.balance)
    }

    /** Taps the first item, then pay in the Alipay dialog that opens for its order. */
    private fun pay(goods: RecyclerView, view: View) {
        goods.getChildAt(0).performClick()
        val dialog = view.findViewById<View>(R.id.alipayDialogLayout)
        // Polls until the dialog for the new order is visible.
        assertTrue(Host.waitFor { dialog.visibility == View.VISIBLE })
        // The dialog names a recharge of 60, matching the first item.
        assertEquals(view.context.getString(R.string.recharge_some_mrb_currency, 60), dialog.findViewById<TextView>(R.id.mrbCurrencyCountTextView).text.toString())
        dialog.findViewById<View>(R.id.payLayout).performClick()
        // The dialog is gone after paying, whether the payment succeeded or not, so the next call
        // starts with it closed.
        assertTrue(Host.waitFor { dialog.visibility == View.GONE })
    }
}
