/*
 * Robolectric test of opening a live show from the home screen, through each prompt the open form
 * can raise. Before the app starts, setup stores a connected network state in the default shared
 * preferences and gives the actor a yellow card on the server, so the form first shows that
 * warning. After the warning is dismissed, the test exercises the rules link, the title, the
 * WeChat share toggle and the mobile-data question, in that order. The form and the show are
 * handles returned by started(); their get() gives the activity, and the test destroys both itself
 * at the end.
 */
package com.weldero.app.actor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.PrefKey
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.ui.show.activity.LiveShowForActorActivity
import com.weldero.app.ui.show.activity.OpenLiveShowActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.wxapi.WXEntryActivity
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpenLiveShowTest {

    /** Warned of a yellow card, the actor reads the rules, names the show, shares it to a WeChat chat on mobile data. */
    @Test
    fun yellowCardRulesTitleMobileDataConfirmWechatShareThenTheShowOpens() {
        val actor = Host.signIn()
        val prefs = RuntimeEnvironment.getApplication().defaultSharedPreferences
        // commit() writes the flag synchronously, so it is stored before the app starts and reads
        // it.
        prefs.edit().putBoolean(PrefKey.NETWORK_CONNECT_STATE.name, true).commit()
        Host.server.yellowCard(actor.user.itemId, "One more report and you may not stream")
        // the profile page on the way stores the server's user: its avatar is the share's thumbnail
        val home = Host.startApp()
        home.findViewById<View>(R.id.userAvatarView).performClick()
        val profile = Host.next() as ProfileActivity
        // The currency text filling in shows the profile has loaded the user from the server, so
        // going back does not come too early.
        assertTrue(Host.waitFor { profile.findViewById<TextView>(R.id.mrbCurrencyTextView).text.isNotEmpty() })
        profile.findViewById<View>(R.id.backImageView).performClick()
        home.findViewById<View>(R.id.startLiveShowBtn).performClick()
        val form = started(OpenLiveShowActivity::class.java)
        val open = form.get()

        // The yellow-card message appears on the form before anything else; answering true
        // dismisses it.
        assertTrue(Host.waitFor { Host.visibleText(open).contains("One more report and you may not stream") })
        answer(open, true)
        open.findViewById<View>(R.id.welderoRuleTextView).performClick()
        // The rules link starts a WebViewActivity whose URL extra ends in /web/WelderoRule.
        assertTrue((Host.next() as WebViewActivity).intent.getStringExtra(ExtraKey.URL.name)!!.endsWith("/web/WelderoRule"))

        open.findViewById<EditText>(R.id.liveShowEditText).setText("Morning tea")
        // WeChat sharing is turned on before opening, so confirming leads into WXEntryActivity.
        open.findViewById<View>(R.id.wechatShareBtn).performClick()
        open.findViewById<View>(R.id.openLiveShowBtn).performClick()
        // Opening first asks, with the no-wifi message, before anything starts.
        assertTrue(Host.visibleText(open).contains(open.getString(R.string.confirm_to_open_live_show_no_wifi)))
        answer(open, true)
        assertTrue(Host.next() is WXEntryActivity)
        val show = started(LiveShowForActorActivity::class.java)
        // The typed title reaches the started show's model.
        assertEquals("Morning tea", show.get().liveShowModel.title)
        // The server is polled until it counts exactly one share click for the actor.
        assertTrue(Host.waitFor { Host.server.shareClicks(actor.user.itemId) == 1 })
        // The form finishes itself once the show has started.
        assertTrue(open.isFinishing)
        // Android ends the finished form, and the show's screen with the app
        form.pause().stop().destroy()
        show.pause().stop().destroy()
    }
}
