/*
 * Robolectric tests of the actor's live-show screen reacting to a viewer. A Phone acts as the
 * viewer through the server's REST API while an Actor has the show open, and Host.waitFor runs the
 * main looper until the screen reflects each step.
 */
package com.weldero.app.actor

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.get
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.view.layout.CommentLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActorMessagesTest {
    private lateinit var actor: Actor

    @After
    fun stop() {
        // The check covers a test that failed before assigning actor, where stop on an unset
        // lateinit would throw.
        if (::actor.isInitialized) actor.stop()
    }

    /** A viewer comes in, comments and gives a Rose; the actor's screen shows it all in the actor's rows. */
    @Test
    fun aViewerEntersCommentsAndGivesAGift() {
        val viewer = Phone()
        Host.buy(viewer.user)
        actor = Actor()
        // The viewer joins before commenting and giving, so the screen can show the entry line, a
        // viewer count of 1 and an income of 1.
        viewer.shows.viewLiveShow(actor.id).get()
        viewer.shows.sendComment(actor.id, "Hello actor").get()
        viewer.shows.sendGift(actor.id, "gift1", 1, false).get()
        val screen = actor.activity
        // Polls until every expected string is visible at the same moment; containsAll ignores
        // their order.
        assertTrue(Host.waitFor {
            Host.visibleText(screen).containsAll(listOf(
                    screen.getString(R.string.viewer_enter_live_show, viewer.user.user.nickname),
                    "Hello actor",
                    screen.getString(R.string.have_send_some_gift, "Rose"),
                    screen.getString(R.string.viewers_of_watching, "1"),
                    screen.getString(R.string.income_amount_of_banana_peel, "1")))
        })
        val banner = actor.fragment.findFirstGiftAnimationLayout()
        assertTrue(Host.waitFor { banner.findViewById<TextView>(R.id.giftNameTextView).text == "Rose" && banner.findViewById<TextView>(R.id.countTextView).text == "x1" })
        assertTrue(actor.fragment.messageHandler.adapter.compact)
    }

    /** From a commenter's mini profile the actor bans the viewer, then lets them comment again. */
    @Test
    fun theActorBansAViewerAndCancelsTheBan() {
        val viewer = Phone()
        actor = Actor()
        viewer.shows.viewLiveShow(actor.id).get()
        viewer.shows.sendComment(actor.id, "Hi").get()
        val list = actor.fragment.view!!.findViewById<ListView>(R.id.commentListView)
        var row: CommentLayout? = null
        // Only the list's current child views are scanned, so the comment row must be laid out,
        // not just present in the adapter.
        assertTrue(Host.waitFor { row = (0 until list.childCount).map(list::getChildAt).filterIsInstance<CommentLayout>().firstOrNull(); row != null })
        row!!.avatarView!!.performClick()
        var state: TextView? = null
        assertTrue(Host.waitFor {
            // The safe calls cover a null fragment list, and a profile that is not yet added or
            // has no view.
            val profile = actor.activity.supportFragmentManager.fragments?.filterIsInstance<MiniProfileFragment>()?.firstOrNull()
            state = profile?.view?.findViewById(R.id.shutUpView)
            state?.isShown == true && state!!.text == actor.activity.getString(R.string.shut_up)
        })
        val shutUp = actor.activity.findViewById<View>(R.id.shutupLayout)
        shutUp.performClick()
        assertTrue(Host.waitFor { state!!.text == actor.activity.getString(R.string.have_shut_up) })
        // While the ban holds, the viewer's comment must fail; get rethrows the unwrapped error,
        // and runCatching captures it.
        assertTrue(runCatching { viewer.shows.sendComment(actor.id, "Still there?").get() }.isFailure)
        assertTrue(Host.waitFor { Host.visibleText(actor.activity).contains("${viewer.user.user.nickname} may no longer comment") })
        shutUp.performClick()
        assertTrue(Host.waitFor { state!!.text == actor.activity.getString(R.string.shut_up) })
        // Once the ban is lifted this call must succeed, because get throws otherwise and fails
        // the test.
        viewer.shows.sendComment(actor.id, "Thanks").get()
    }
}
