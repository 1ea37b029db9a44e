/*
 * Robolectric tests of the earnings screen, HarvestActivity, and its withdraw button. harvest()
 * reaches the screen from the profile once the passport has been stored. page() waits for the next
 * started intent and returns the URL it hands to WebViewActivity, and withdraw() taps the button
 * and then calls page(). The first test creates the fan, the follow, the view and the gift through
 * the REST API before the screen opens, so every figure comes from the server. The second test
 * signs in with Facebook, whose passport has no WeChat binding, so withdrawing first asks the user
 * to bind it.
 */
package com.weldero.app.billing

import android.view.View
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.profile.Users
import com.weldero.app.ui.billing.activity.HarvestActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getUserPassport
import com.weldero.app.wxapi.WXEntryActivity
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HarvestTest {

    @Test
    fun earningsShowFansViewersCommissionAndWithdrawOpensThePage() {
        val me = Host.signIn()
        // A fan follows me, watches my show and sends a gift worth 10 that they bought.
        val fan = Host.other()
        // Follows with a null show id.
        Host.api(fan.ticket, UserApi::class.java).followUser(me.user.itemId, null).get()
        val show = Host.api(me.ticket, LiveShowService::class.java).liveOpen("Mine").get().liveShow
        val shows = Host.api(fan.ticket, LiveShowService::class.java)
        shows.viewLiveShow(show.itemId).get()
        // The fan buys currency after watching and before gifting.
        Host.buy(fan)
        // The figures below count this gift, sent with a null count, as worth 10.
        shows.sendGift(show.itemId, "gift2", null, false).get()

        val harvest = harvest()
        // Each figure is a row view holding a messageView; figure maps a row id to that text.
        val figure = { id: Int -> harvest.findViewById<View>(id).findViewById<TextView>(R.id.messageView).text.toString() }
        val peel = " " + harvest.getString(R.string.banana_peel)
        // The fan count is polled until it appears, which shows the server data has arrived before
        // the other figures are read.
        assertTrue(Host.waitFor { figure(R.id.fansCount) == "1" })
        // One fan, one viewer today and one overall; 10 banana peels of commission today and
        // overall; a balance of 10 in RMB.
        assertEquals(listOf("1", "1", "1", "10$peel", "10$peel", "10 " + harvest.getString(R.string.rmb)),
                listOf(R.id.todayNewFans, R.id.todayViewerCount, R.id.allViewerCount, R.id.todayCommission, R.id.allCommission, R.id.balanceCommission).map(figure))

        // WeChat is bound: withdrawing opens the withdrawal page.
        assertEquals("/web/CashWithDraw", withdraw(harvest).path)
    }

    @Test
    fun withoutWeChatWithdrawAsksToBindItThenOpensThePage() {
        val me = Users.signInWithFacebook()
        val harvest = harvest()
        // The Facebook account's stored passport has no WeChat binding, which is why withdrawing
        // asks first.
        assertFalse(harvest.defaultSharedPreferences.getUserPassport()!!.weixin)
        harvest.findViewById<View>(R.id.mentionCashButtonLayout).performClick()
        // The dialog is reached through the tag on the decor view's root view.
        val dialog = harvest.window.decorView.rootView.tag as View
        assertTrue(Host.visibleText(harvest).contains(harvest.getString(R.string.bind_wx_please)))
        // The right button binds WeChat through WXEntryActivity, then the withdrawal page opens.
        dialog.findViewById<View>(R.id.rightButtonLayout).performClick()
        assertTrue(Host.next() is WXEntryActivity)
        assertEquals("/web/CashWithDraw", page().path)
        // The server's passport now reports WeChat as bound.
        assertTrue(Host.api(me.ticket, UserApi::class.java).getPassportInfo().get().weixin)
    }

    /** From the start: the profile, then its commission line. */
    private fun harvest(): HarvestActivity {
        val profile = Users.profile()
        // Polls until the profile has stored the passport, which the WeChat check in the second
        // test reads.
        assertTrue(Host.waitFor { profile.defaultSharedPreferences.getUserPassport() != null })
        return Users.open(profile, R.id.todayCommissionLayout) as HarvestActivity
    }

    private fun withdraw(harvest: HarvestActivity): android.net.Uri {
        harvest.findViewById<View>(R.id.mentionCashButtonLayout).performClick()
        return page()
    }

    private fun page(): android.net.Uri {
        var intent = Host.started()
        // Host.started() may still be null right after the tap; the loop keeps the first non-null
        // intent it gets.
        assertTrue(Host.waitFor { intent = intent ?: Host.started(); intent != null })
        assertEquals(WebViewActivity::class.java.name, intent!!.component!!.className)
        // The URL extra is parsed so callers can compare its path alone.
        return android.net.Uri.parse(intent!!.getStringExtra(ExtraKey.URL.name))
    }
}
