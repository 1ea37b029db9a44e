package com.weldero.app.show

import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.get
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.show.live.BillingDialog
import com.weldero.app.util.getTicket
import com.weldero.app.util.putModel
import com.weldero.app.view.layout.GiftPickerLayout
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Gifts on the viewer's screen: sending, the continuous-send countdown, recharging, and a show's gift history. */
@RunWith(RobolectricTestRunner::class)
class LiveShowGiftTest {
    private var w: Watch.Watching? = null

    @After
    fun close() {
        PayTask.setPaidForTest(false)
        w?.close()
    }

    @Test
    fun tooLittleBalanceAsksToRechargeThenGiftsRushAndTheBalanceFalls() {
        val w = Watch.watch().also { w = it }
        val picker = w.view.findViewById<GiftPickerLayout>(R.id.giftPickerLayout)
        val balance = picker.findViewById<TextView>(R.id.balanceTextView)
        w.view.findViewById<View>(R.id.giftPickerBtn).performClick()
        assertTrue(Host.waitFor { picker.getCheckedGift() != null })
        picker.findViewById<View>(R.id.sendGiftBtn).performClick()

        // balance 0: asked to recharge, the viewer buys 60 with Alipay
        val dialog = Watch.dialog(w.activity)
        assertEquals(w.activity.getString(R.string.no_money_to_send_gift), dialog.findViewById<TextView>(R.id.messageTextView).text.toString())
        dialog.findViewById<View>(R.id.rightButtonLayout).performClick()
        val purchase = Watch.shown(w.activity, PurchaseFragment::class.java)
        assertTrue(Host.waitFor { purchase.view!!.findViewById<RecyclerView>(R.id.goodsListView).childCount > 0 })
        purchase.view!!.findViewById<RecyclerView>(R.id.goodsListView).getChildAt(0).performClick()
        val pay = purchase.view!!.findViewById<View>(R.id.alipayDialogLayout)
        assertTrue(Host.waitFor { pay.visibility == View.VISIBLE })
        PayTask.setPaidForTest(true)
        pay.findViewById<View>(R.id.payLayout).performClick()
        assertTrue(Host.waitFor(15000) { balance.text == "60" })
        purchase.view!!.findViewById<View>(R.id.backImageView).performClick()

        // a rose: the countdown starts and the balance falls; a press on the countdown sends the next one in the rush
        w.view.findViewById<View>(R.id.giftPickerBtn).performClick()
        picker.findViewById<View>(R.id.sendGiftBtn).performClick()
        val again = w.view.findViewById<View>(R.id.continuousSendGiftBtn)
        val countdown = w.view.findViewById<TextView>(R.id.continuousSendGiftTextView)
        assertTrue(Host.waitFor { balance.text == "59" && again.visibility == View.VISIBLE })
        // the refused rose before the recharge is no part of this rush
        val count = w.fragment.findFirstGiftAnimationLayout().findViewById<TextView>(R.id.countTextView)
        assertTrue(Host.waitFor { count.text == "x1" })
        assertTrue(Host.waitFor { countdown.text.toString().toIntOrNull() in 1..49 })
        val now = SystemClock.uptimeMillis()
        again.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(Host.waitFor { balance.text == "58" })
        again.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertTrue(Host.waitFor { count.text == "x2" })
        // five seconds after the last send the countdown is over
        assertTrue(Host.waitFor(15000) { again.visibility == View.INVISIBLE })
        assertEquals(null, w.fragment.selectedGift)

        // signed out elsewhere: the next gift is refused for the ticket, and the app asks to sign in again
        Host.api(w.activity.defaultSharedPreferences.getTicket()!!, UserApi::class.java).logout().get()
        w.view.findViewById<View>(R.id.giftPickerBtn).performClick()
        picker.findViewById<View>(R.id.sendGiftBtn).performClick()
        assertTrue(Host.waitFor { Host.started()?.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun giftHistoryOfTheShowPages() {
        val w = Watch.watch().also { w = it }
        // seven other viewers send three kinds of gift each: 21 rows, a page is 20
        repeat(7) {
            val other = Host.other()
            Host.buy(other)
            val shows = Host.api(other.ticket, LiveShowService::class.java)
            listOf("gift1", "gift2", "gift3").forEach { shows.sendGift(w.show.itemId, it, null, false).map(ResultUnwrapper()).toBlocking().first() }
        }
        // nothing in the app opens it: added over the show with its live show, as its arguments and back-stack pop expect
        val dialog = BillingDialog().apply { arguments = Bundle().apply { putModel(w.show) } }
        w.activity.supportFragmentManager.beginTransaction().addToBackStack(null).add(android.R.id.content, dialog).commit()
        assertTrue(Host.waitFor { dialog.adapter.itemCount == 20 })
        val list = dialog.view!!.findViewById<RecyclerView>(R.id.giftHistoryRecyclerView)
        // the first try at the next page fails with the server down; scrolled again, it comes
        val toasts = ShadowToast.shownToastCount()
        Host.down { assertTrue(Host.waitFor { list.scrollBy(0, 20); ShadowToast.shownToastCount() > toasts }) }
        list.scrollBy(0, -10000)
        assertTrue(Host.waitFor { list.scrollBy(0, 20); dialog.adapter.itemCount == 21 })
        assertTrue(dialog.view!!.findViewById<View>(R.id.giftHistoryLayout).isShown)

        dialog.view!!.findViewById<View>(R.id.rootLayout).performClick()
        assertTrue(Host.waitFor { !dialog.isAdded })
    }
}
