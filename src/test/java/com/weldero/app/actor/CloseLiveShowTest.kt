/*
 * Robolectric tests of ending a live show from the actor's side. Each test drives the actor's
 * screen to the close question, answers it, and checks the LiveShowSummaryActivity that
 * Host.next() returns. The first test creates one viewer, one gift and one follow through the REST
 * API before closing, so each of the summary's three figures reads 1. The second test flags the
 * show through the server's audit first, so the summary shows the warning instead of the figures.
 * The actor field is shared with the @After method, which stops the actor only if a test has
 * assigned it.
 */
package com.weldero.app.actor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.ui.show.activity.LiveShowSummaryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloseLiveShowTest {
    /**
     * Assigned inside each test body, after any setup the test needs first, which is why it is
     * lateinit.
     */
    private lateinit var actor: Actor

    @After
    fun stop() {
        // The isInitialized check stops a test that failed before creating its Actor from throwing
        // a second error here.
        if (::actor.isInitialized) actor.stop()
    }

    /**
     * Reads a TextView by id on the summary screen and returns its text as a String, so it can be
     * compared with assertEquals.
     */
    private fun text(summary: LiveShowSummaryActivity, id: Int) = summary.findViewById<TextView>(id).text.toString()

    /** A viewer watched, gave a Rose and followed; the actor ends the show and sees what it brought. */
    @Test
    fun theActorEndsTheShowAndSeesViewersIncomeAndFans() {
        val viewer = Phone()
        Host.buy(viewer.user)
        actor = Actor()
        viewer.shows.viewLiveShow(actor.id).get()
        viewer.shows.sendGift(actor.id, "gift1", 1, false).get()
        Host.api(viewer.user.ticket, UserApi::class.java).followUser(actor.user.user.itemId, actor.id).get()
        actor.activity.findViewById<View>(R.id.closeLiveShowImageView).performClick()
        answer(actor.activity, false)
        // Declining the close question must leave the show running, so the activity is not
        // finishing.
        assertFalse(actor.activity.isFinishing)
        // The condition never holds, so waitFor runs out its whole 600 ms before the second tap.
        Host.waitFor(600) { false }
        actor.activity.findViewById<View>(R.id.closeLiveShowImageView).performClick()
        answer(actor.activity, true)
        // Confirming stops the camera stream; the manager's streaming field is polled until it
        // reads false.
        assertTrue(Host.waitFor { actor.activity.cameraStreamingManager.field("streaming") == false })
        val summary = Host.next() as LiveShowSummaryActivity
        // One viewer, one gift of count 1 and one follow, so viewers, new revenue and new fans
        // each read 1.
        assertEquals(listOf("1", "1", "1"), listOf(R.id.viewersCountTextView, R.id.newRevenueTextView, R.id.newFansCountTextView).map { text(summary, it) })
        assertTrue(summary.findViewById<View>(R.id.boardContentLayout).isShown)
        assertEquals(actor.user.user.nickname, text(summary, R.id.userNameView))
        // The blurred background is polled until the image view has a drawable.
        assertTrue(Host.waitFor { summary.findViewById<ImageView>(R.id.blurImageView).drawable != null })
        assertTrue(actor.activity.isFinishing)
    }

    /** A show given an audit warning ends with the warning instead of the figures; finishing asks first too. */
    @Test
    fun anAuditedShowEndsWithTheWarning() {
        actor = Actor()
        Host.server.audit(actor.id, "Closed: smoking on stream")
        // Back on a phone, or the app's own finish(), shows the same question
        actor.activity.finish()
        // Confirming after finish() leads to the summary just as the close button does, but with
        // the audit text set earlier.
        answer(actor.activity, true)
        val summary = Host.next() as LiveShowSummaryActivity
        assertEquals(summary.getString(R.string.live_closed), text(summary, R.id.liveShowIsOverTextView))
        assertEquals("Closed: smoking on stream", text(summary, R.id.liveClosedMessageTextView))
        // With the warning shown, the board holding the figures is not shown.
        assertFalse(summary.findViewById<View>(R.id.boardContentLayout).isShown)
    }
}
