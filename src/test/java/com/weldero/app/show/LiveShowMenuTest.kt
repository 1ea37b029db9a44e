/*
 * Exercises the viewer's menu on a running show. The tests follow and unfollow the actor from the
 * card and the mini profile, report the show, and share it to each target. Results are checked
 * both on screen and at the server: the actor's fans, the stored reports and the share-click
 * count. The @After resets the share-cancel flag and closes the Watching value a test stored, so
 * one test's state does not reach the next.
 */
package com.weldero.app.show

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.share.WeiboShareResponseActivity
import com.weldero.app.ui.share.fragment.ShareFragment
import com.weldero.app.ui.show.live.ReportFragment
import com.weldero.app.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The viewer's menu on a show: following the actor, the actor's mini profile, reporting and sharing. */
@RunWith(RobolectricTestRunner::class)
class LiveShowMenuTest {
    private var w: Watch.Watching? = null

    @After
    fun close() {
        // Resets the flag set in the share test, so later shares are not cancelled.
        WXAPIFactory.userCancels = false
        w?.close()
    }

    /**
     * Reads the actor's fans with the actor's own ticket, so the follow state is checked at the
     * server rather than on screen.
     */
    private fun fans(w: Watch.Watching) = Host.api(w.actor.ticket, UserApi::class.java).relationFans()
            .map(ResultUnwrapper()).toBlocking().first().list.map { it.itemId }

    @Test
    fun followsFromTheCardAndUnfollowsInTheMiniProfile() {
        val w = Watch.watch().also { w = it }
        val me = w.fragment.user!!.itemId
        // another viewer comes in: the connector's count stays on the card after each follow and unfollow
        Watch.connect(w)
        Host.api(Host.other().ticket, LiveShowService::class.java).viewLiveShow(w.show.itemId).get()
        val viewers = w.fragment.findActorInfoLayout().findViewById<TextView>(R.id.viewerCountView)
        // "2" counts this viewer and the one who entered through the API. The count must stay the
        // same after each follow and unfollow.
        val two = w.activity.getString(R.string.viewers_of_watching, "2")
        assertTrue(Host.waitFor { viewers.text == two })
        val follow = w.fragment.findActorInfoLayout().findViewById<View>(R.id.followView)
        follow.performClick()
        // The card's follow view is hidden once the follow succeeds, and a success toast is shown.
        assertTrue(Host.waitFor { follow.visibility == View.GONE })
        assertEquals(w.activity.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast())
        // The server now lists exactly this viewer as the actor's only fan.
        assertEquals(listOf(me), fans(w))
        assertEquals(two, viewers.text.toString())

        w.fragment.findActorInfoLayout().findViewById<View>(R.id.userAvatarView).performClick()
        val profile = Watch.shown(w.activity, MiniProfileFragment::class.java)
        val state = profile.view!!.findViewById<TextView>(R.id.followView)
        // The mini profile must first show the followed state. Tapping its follow layout then
        // unfollows, which brings the card's follow view back and empties the fans list.
        assertTrue(Host.waitFor { state.text == w.activity.getString(R.string.icon_followed) })
        assertEquals(w.actor.user.nickname, profile.view!!.findViewById<TextView>(R.id.userNameView).text.toString())
        profile.view!!.findViewById<View>(R.id.followLayout).performClick()
        assertTrue(Host.waitFor { follow.visibility == View.VISIBLE })
        assertEquals(emptyList<String>(), fans(w))
        assertEquals(two, viewers.text.toString())
    }

    @Test
    fun reportsTheShowWithAStoredReasonOrCancels() {
        val w = Watch.watch().also { w = it }
        w.view.findViewById<View>(R.id.reportView).performClick()
        var report = Watch.shown(w.activity, ReportFragment::class.java)
        val rows = report.view!!.findViewById<RecyclerView>(R.id.reportRecyclerView)
        // Five rows: four reasons and a final cancel row, in the order asserted next.
        assertTrue(Host.waitFor { rows.childCount == 5 })
        val reasons = (0 until 5).map { (rows.getChildAt(it).findViewById<Button>(R.id.reportBtn)).text.toString() }
        assertEquals(listOf("Spam", "Abuse", "Porn", "Other", w.activity.getString(R.string.cancel)), reasons)
        // Row 0 is "Spam", which the server must record as the show's only report.
        rows.getChildAt(0).findViewById<View>(R.id.reportBtn).performClick()
        assertTrue(Host.waitFor { !report.isAdded })
        assertEquals(listOf("Spam"), Host.server.reports(w.show.itemId))
        // the report's back-stack entry goes with it, so Back works on the show again
        assertEquals(0, w.activity.supportFragmentManager.backStackEntryCount)

        w.view.findViewById<View>(R.id.reportView).performClick()
        report = Watch.shown(w.activity, ReportFragment::class.java)
        val again = report.view!!.findViewById<RecyclerView>(R.id.reportRecyclerView)
        assertTrue(Host.waitFor { again.childCount == 5 })
        // Row 4 is cancel: the fragment closes, but the server's reports stay at the one "Spam"
        // entry.
        again.getChildAt(4).findViewById<View>(R.id.reportBtn).performClick()
        assertTrue(Host.waitFor { !report.isAdded })
        assertEquals(listOf("Spam"), Host.server.reports(w.show.itemId))
        assertEquals(0, w.activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun sharesTheShowToEachTargetAndToastsAFailedShare() {
        val w = Watch.watch().also { w = it }
        val actor = w.actor.user.itemId
        w.view.findViewById<View>(R.id.shareBtn).performClick()
        val share = Watch.shown(w.activity, ShareFragment::class.java)

        // The first target starts WXEntryActivity, and the server counts one share click for the
        // actor.
        share.view!!.findViewById<View>(R.id.wechatShareLayout).performClick()
        assertTrue(Host.next() is WXEntryActivity)
        assertTrue(Host.waitFor { Host.server.shareClicks(actor) == 1 })

        // With the user cancelling, the share fails with a toast and adds no click, so the next
        // successful target brings the count to 2, not 3.
        WXAPIFactory.userCancels = true
        share.view!!.findViewById<View>(R.id.wechatTimeLineShareLayout).performClick()
        assertTrue(Host.next() is WXEntryActivity)
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == w.activity.getString(R.string.share_fail) })

        // The next target starts WeiboShareResponseActivity and raises the count to 2; the last
        // target raises it to 3 without any activity check.
        share.view!!.findViewById<View>(R.id.weiboShareLayout).performClick()
        assertTrue(Host.next() is WeiboShareResponseActivity)
        assertTrue(Host.waitFor { Host.server.shareClicks(actor) == 2 })

        share.view!!.findViewById<View>(R.id.facebookShareLayout).performClick()
        assertTrue(Host.waitFor { Host.server.shareClicks(actor) == 3 })
    }
}
