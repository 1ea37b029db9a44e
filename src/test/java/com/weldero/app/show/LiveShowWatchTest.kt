/*
 * Tests the viewer's screen of a live show opened through Watch.watch. The first test checks the
 * opening state of the actor card and the gift picker. The second sends events from a second
 * viewer through the API and expects them to reach the screen over the connector service. Other
 * tests cover sending comments, the top-rank page, the question shown on mobile data, and how
 * leaving drops the server's viewer count. Each test stores its Watching value, so the @After
 * closes it even when an assertion fails.
 */
package com.weldero.app.show

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.show.viewmodel.CommentMessageViewModel
import com.weldero.app.ui.web.fragment.WebViewFragment
import com.weldero.app.util.getModel
import com.weldero.app.view.layout.GiftPickerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The viewer's screen: opening a show, its live messages, comments, top rank, network and leaving. */
@RunWith(RobolectricTestRunner::class)
class LiveShowWatchTest {
    private var w: Watch.Watching? = null

    @After
    fun close() {
        w?.close()
    }

    @Test
    fun opensShowFromHomeListWithActorCardBalanceAndGifts() {
        val w = Watch.watch().also { w = it }
        val card = w.fragment.findActorInfoLayout()
        assertEquals(w.actor.user.nickname, card.findViewById<TextView>(R.id.userNameView).text.toString())
        // On opening, only this viewer is counted, the income is 0, and the follow view is visible
        // because the actor is not yet followed.
        assertEquals(w.activity.getString(R.string.viewers_of_watching, "1"), card.findViewById<TextView>(R.id.viewerCountView).text.toString())
        assertEquals(w.activity.getString(R.string.income_amount_of_banana_peel, "0"), card.findViewById<TextView>(R.id.incomeTextView).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.followView).visibility)

        w.view.findViewById<View>(R.id.giftPickerBtn).performClick()
        val picker = w.view.findViewById<GiftPickerLayout>(R.id.giftPickerLayout)
        assertTrue(picker.isShown)
        assertTrue(Host.waitFor { picker.getCheckedGift() != null })
        // A new viewer starts with a balance of 0.
        assertEquals("0", picker.findViewById<TextView>(R.id.balanceTextView).text.toString())
        // The names from every pager page, flattened in order, must be exactly these three, with
        // Rose checked first.
        assertEquals(listOf("Rose", "Heart", "Rocket"), picker.giftPagerAdapter.pages.flatten().map { it.name })
        assertEquals("Rose", picker.getCheckedGift()?.name)
    }

    @Test
    fun liveMessagesArriveThroughTheConnector() {
        val w = Watch.watch().also { w = it }
        // The intent the screen started for the connector service must carry the viewer flag, the
        // show's id and an endpoint whose port matches the server's connector port.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
        assertTrue(intent.getBooleanExtra(ExtraKey.VIEWER.name, false))
        assertEquals(w.show.itemId, intent.getStringExtra(ExtraKey.LIVE_SHOW_ID.name))
        assertEquals(Host.server.connectorPort(), intent.getModel(ConnectorEndpointModel::class.java)!!.port)
        // The events below are checked only after this call.
        Watch.connect(w)

        // another viewer enters, comments and sends three roses in one rush
        val other = Host.other()
        Host.buy(other)
        val shows = Host.api(other.ticket, LiveShowService::class.java)
        shows.viewLiveShow(w.show.itemId).toBlocking().first()
        val ticker = w.fragment.findViewerEnterTextView().findViewById<TextView>(R.id.messageTextView)
        assertTrue(Host.waitFor { ticker.text == w.activity.getString(R.string.viewer_enter_live_show, other.user.nickname) })
        val card = w.fragment.findActorInfoLayout()
        assertTrue(Host.waitFor { card.findViewById<TextView>(R.id.viewerCountView).text == w.activity.getString(R.string.viewers_of_watching, "2") })

        shows.sendComment(w.show.itemId, "Hello from the other").toBlocking().first()
        assertTrue(Host.waitFor { Host.visibleText(w.activity).contains("Hello from the other") })

        (1..3).forEach { shows.sendGift(w.show.itemId, "gift1", 77, it > 1).map(ResultUnwrapper()).toBlocking().first() }
        val count = w.fragment.findFirstGiftAnimationLayout().findViewById<TextView>(R.id.countTextView)
        assertTrue(Host.waitFor { count.text == "x3" })
        assertTrue(Host.waitFor { card.findViewById<TextView>(R.id.incomeTextView).text == w.activity.getString(R.string.income_amount_of_banana_peel, "3") })
        // Exactly three visible lines mention Rose, one for each send.
        assertEquals(3, Host.visibleText(w.activity).count { it.contains("Rose") })
    }

    @Test
    fun sendsACommentButNotAnEmptyOne() {
        val w = Watch.watch().also { w = it }
        Watch.connect(w)
        w.view.findViewById<View>(R.id.startCommentBtn).performClick()
        val send = w.view.findViewById<View>(R.id.sendCommentBtn)
        assertTrue(send.isShown)
        // Clicking with an empty field sends nothing and leaves the button enabled.
        send.performClick()
        assertTrue(send.isEnabled)

        w.view.findViewById<EditText>(R.id.commentEditText).setText("Nice show")
        send.performClick()
        // The button is disabled while the comment is being sent and enabled again once it shows.
        // The field is then cleared.
        assertFalse(send.isEnabled)
        assertTrue(Host.waitFor { Host.visibleText(w.activity).contains("Nice show") })
        assertTrue(Host.waitFor { send.isEnabled })
        assertEquals("", w.view.findViewById<EditText>(R.id.commentEditText).text.toString())
        // Exactly one comment message exists, which proves the earlier empty click added none.
        assertEquals(1, w.fragment.messageHandler.adapter.messages.count { it is CommentMessageViewModel })
    }

    @Test
    fun topRankPageMobileDataQuestionAndLeaving() {
        val w = Watch.watch().also { w = it }
        w.view.findViewById<View>(R.id.topRankBtn).performClick()
        val web = Watch.shown(w.activity, WebViewFragment::class.java)
        // The URL is the server's URL followed by the path, with the show id appended directly and
        // no separator.
        assertEquals(Host.server.url() + "web/LiveShowTopRank" + w.show.itemId, web.arguments!!.getString(ExtraKey.URL.name))
        // The page must be hosted in the top-rank container, not elsewhere on the screen.
        assertEquals(R.id.topRankFragmentContainerLayout, (web.view!!.parent as View).id)

        // the phone moves to mobile data: asked, the viewer goes on watching
        val connectivity = shadowOf(w.activity.getSystemService(ConnectivityManager::class.java))
        // A connected mobile network is set as active, and the connectivity broadcast makes the
        // screen check it and ask the viewer.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        w.activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val dialog = Watch.dialog(w.activity)
        assertEquals(w.activity.getString(R.string.confirm_to_continue_view_live_show_no_wifi), dialog.findViewById<TextView>(R.id.messageTextView).text.toString())
        dialog.findViewById<View>(R.id.rightButtonLayout).performClick()
        // Confirming removes the dialog from its parent, and the show keeps running.
        assertTrue(dialog.parent == null)
        assertFalse(w.activity.isFinishing)

        // closing the show leaves it at the stand-in
        val actorView = Host.api(w.actor.ticket, LiveShowService::class.java)
        // viewerCount is a string; it must read "1" while watching and "0" once the viewer has
        // left.
        assertEquals("1", actorView.getLiveShowInfo(w.show.itemId).map(ResultUnwrapper()).toBlocking().first().liveShow.viewerCount)
        w.view.findViewById<View>(R.id.closeLiveShowImageView).performClick()
        // Tapping close finishes the activity, and the count at the server then falls to "0".
        assertTrue(w.activity.isFinishing)
        Watch.leave(w.activity)
        assertTrue(Host.waitFor { actorView.getLiveShowInfo(w.show.itemId).map(ResultUnwrapper()).toBlocking().first().liveShow.viewerCount == "0" })
    }
}
