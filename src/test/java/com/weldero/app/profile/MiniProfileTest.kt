package com.weldero.app.profile

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ReportTypeModel
import com.weldero.app.event.RefreshUserDataEvent
import com.weldero.app.get
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.live.ReportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MiniProfileTest {
    /**
     * Collects the follow flag of each RefreshUserDataEvent in arrival order, so the test can
     * check the exact sequence true, then false.
     */
    class Refreshed {
        val users = mutableListOf<Boolean>()
        @Subscribe fun on(event: RefreshUserDataEvent) { users.add(event.user.follow) }
    }

    @Test
    fun userLinkOpensMiniProfileThatFollowsUnfollowsAndReports() {
        val other = Host.other()
        val me = Host.signIn()
        val app = RuntimeEnvironment.getApplication()
        var activity = Host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse("sampleapp://user/" + other.user.itemId)))
        // Follows the chain of activities the link starts until none comes within three seconds;
        // the last one must be the home screen.
        while (true) activity = Host.next(3000) ?: break
        val main = activity as MainActivity
        var mini: MiniProfileFragment? = null
        val text = { id: Int -> mini!!.view!!.findViewById<TextView>(id).text.toString() }
        // The lambda stores the fragment in mini as a side effect, so the text helper and the
        // later clicks use the one found here.
        assertTrue(Host.waitFor { mini = main.supportFragmentManager.fragments.orEmpty().filterIsInstance<MiniProfileFragment>().firstOrNull(); mini?.view != null })
        assertTrue(Host.waitFor { text(R.id.userNameView) == other.user.nickname && mini!!.view!!.findViewById<View>(R.id.followLayout).isShown })
        assertEquals(main.getString(R.string.follow), text(R.id.followView))

        val refreshed = Refreshed().also { EventBus.getDefault().register(it) }
        val others = { Host.api(me.ticket, UserApi::class.java).userProfile(other.user.itemId).get().user }
        try {
            mini!!.view!!.findViewById<View>(R.id.followLayout).performClick()
            assertTrue(Host.waitFor { text(R.id.followView) == main.getString(R.string.icon_followed) })
            assertEquals(listOf(true), refreshed.users)
            assertTrue(others().follow)
            mini!!.view!!.findViewById<View>(R.id.followLayout).performClick()
            assertTrue(Host.waitFor { text(R.id.followView) == main.getString(R.string.follow) })
            assertEquals(listOf(true, false), refreshed.users)
            // After the unfollow the fresh user's fan count is back at 0.
            assertEquals(0, others().fansCount)
        } finally {
            EventBus.getDefault().unregister(refreshed)
        }

        // Report: the reasons are the types the home screen stored; one tap sends it and closes the page.
        assertTrue(Host.waitFor { main.defaultSharedPreferences.contains(PrefKey.REPORT_TYPE.name + "-" + ReportTypeModel::class.java.name) })
        mini!!.view!!.findViewById<View>(R.id.reportTextView).performClick()
        var report: ReportFragment? = null
        val reasons = { report!!.view!!.findViewById<RecyclerView>(R.id.reportRecyclerView) }
        // report is set inside the polling lambda like mini above; more than one row must be laid
        // out before the first is read.
        assertTrue(Host.waitFor { report = main.supportFragmentManager.fragments.orEmpty().filterIsInstance<ReportFragment>().firstOrNull(); report?.view != null && reasons().childCount > 1 })
        assertEquals("Spam", (reasons().getChildAt(0).findViewById<TextView>(R.id.reportBtn)).text.toString())
        reasons().getChildAt(0).findViewById<View>(R.id.reportBtn).performClick()
        // isAdded turning false means the page closed; the server then holds exactly one report,
        // Spam, for the other user.
        assertTrue(Host.waitFor { !report!!.isAdded })
        assertEquals(listOf("Spam"), Host.server.reports(other.user.itemId))
    }
}
