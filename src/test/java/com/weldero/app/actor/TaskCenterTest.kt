/*
 * Robolectric tests of the task center panel on the actor's live screen, where the task offered
 * depends on whether the actor has recharged. openTaskCenter() taps the button and polls the
 * fragment manager until a TaskCenterFragment's layout is shown, then returns that panel's view
 * for the text checks. One test confirms a recommendation and advances the main looper's clock
 * through the countdown. The other goes through the purchase fragment and the Alipay dialog, then
 * waits for the task to change. The @After method clears PayTask's paid flag and stops the actor,
 * so neither carries over into the next test.
 */
package com.weldero.app.actor

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.ui.show.live.TaskCenterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    private lateinit var actor: Actor

    @After
    fun stop() {
        PayTask.setPaidForTest(false)
        if (::actor.isInitialized) actor.stop()
    }

    private fun openTaskCenter(): View {
        actor.fragment.view!!.findViewById<View>(R.id.taskCenterBtn).performClick()
        var panel: View? = null
        assertTrue(Host.waitFor {
            // fragments may be null here, hence the safe calls; the first TaskCenterFragment found
            // is the one used.
            panel = actor.activity.supportFragmentManager.fragments?.filterIsInstance<TaskCenterFragment>()?.firstOrNull()?.view
            // A null panel makes this comparison false, so polling continues until the layout is
            // actually on screen.
            panel?.findViewById<View>(R.id.taskCenterLayout)?.isShown == true
        })
        // Non-null, because waitFor returned true only after a shown panel had been assigned.
        return panel!!
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** An actor who recharged before has one recommendation: the badge, then "recommend me" and its countdown. */
    @Test
    fun theBadgeCountsTheRecommendationAndRecommendingCountsDown() {
        // The lambda buys currency for the user through Host.buy, which is what gives the one
        // recommendation the badge counts.
        actor = Actor { Host.buy(it) }
        val badge = actor.fragment.view!!.findViewById<TextView>(R.id.taskCountTextView)
        assertTrue(badge.isShown && badge.text == "1")
        val panel = openTaskCenter()
        // Opening the panel hides the badge.
        assertFalse(badge.isShown)
        assertEquals(actor.activity.getString(R.string.recommend_me_immediately), text(panel, R.id.taskTextView))
        // The panel reports a single remaining recommendation.
        assertEquals(actor.activity.getString(R.string.remaining_some_times, 1), text(panel, R.id.remainPromotionCountTextView))
        panel.findViewById<View>(R.id.taskBtn).performClick()
        assertTrue(Host.visibleText(actor.activity).contains(actor.activity.getString(R.string.recommend_confirm_message)))
        answer(actor.activity, true)
        // After confirming, the countdown layout is polled until it shows.
        assertTrue(Host.waitFor { panel.findViewById<View>(R.id.timeDownLayout).isShown })
        assertEquals(actor.activity.getString(R.string.recommending), text(panel, R.id.taskTitleTextView))
        // the stand-in's ten minutes, less the milliseconds its answer took
        assertTrue(text(panel, R.id.timeTextView).let { it.startsWith("10 : 00") || it.startsWith("9 : 59") })
        // nine and a half minutes on, half a minute is left; later it has run out and the tasks are loaded again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(570))
        val left = text(panel, R.id.timeTextView)
        // Starting from 10:00 or 9:59, 570 s leaves about 30 s, so the text begins with 0 : 3 or 0
        // : 2; the assertion message is the actual text.
        assertTrue(left, left.startsWith("0 : 3") || left.startsWith("0 : 2"))
        // Forty more seconds takes the clock to about 610 s, past the end of the ten minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        // After the tasks reload, the time text reads 9 : 5 again; it is polled until it does.
        assertTrue(Host.waitFor { text(panel, R.id.timeTextView).startsWith("9 : 5") })
    }

    /** A new actor goes to recharge from the task center, pays, and the task center reloads finished. */
    @Test
    fun goRechargeThenThePurchaseReloadsTheTasks() {
        actor = Actor()
        // A new actor has no recommendation, so no badge is shown.
        assertFalse(actor.fragment.view!!.findViewById<View>(R.id.taskCountTextView).isShown)
        val panel = openTaskCenter()
        // Without a recharge, the task offered is to go and recharge.
        assertEquals(actor.activity.getString(R.string.go_recharge), text(panel, R.id.taskTextView))
        panel.findViewById<View>(R.id.taskBtn).performClick()
        var goods: RecyclerView? = null
        assertTrue(Host.waitFor {
            goods = actor.activity.supportFragmentManager.fragments?.filterIsInstance<PurchaseFragment>()?.firstOrNull()?.view?.findViewById(R.id.goodsListView)
            // Polls until the PurchaseFragment exists and its goods list has at least one child
            // laid out.
            goods != null && goods!!.childCount > 0
        })
        // Set before tapping the item so the Alipay payment reports success; @After clears it.
        PayTask.setPaidForTest(true)
        goods!!.getChildAt(0).performClick()
        val pay = actor.activity.findViewById<View>(R.id.alipayDialogLayout)
        assertTrue(Host.waitFor { pay.isShown })
        pay.findViewById<View>(R.id.payLayout).performClick()
        // Allows up to 15 s for the purchase to reload the tasks, after which the recharge task
        // becomes recommend-me.
        assertTrue(Host.waitFor(15000) { text(panel, R.id.taskTextView) == actor.activity.getString(R.string.recommend_me_immediately) })
    }
}
