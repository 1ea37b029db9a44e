/*
 * Robolectric tests of the home screen. The first test opens 21 shows through the API, promotes
 * one actor, and follows one live actor and one who is not live yet. It then checks the recommend
 * list: the promoted show, the followed-live header and the advert, a pull-down refresh, the
 * followed-list link, opening a show, and paging from the cursor. Every show it opened is closed
 * in finally, whether or not the checks pass. The second test checks what MainActivity stores and
 * registers on start, two header links, and that back must be pressed twice to finish.
 */
package com.weldero.app.main

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.baoyz.widget.PullRefreshLayout
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.ServiceContainer
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.LiveShowListModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.model.ReportTypeModel
import com.weldero.app.get
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.show.live.LiveShowListFragment
import com.weldero.app.ui.user.activity.FollowUserListActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun recommendListShowsFollowedAdvertAndRecommendedThenRefreshesPagesAndOpensWhatItLinks() {
        // Twenty-one actors go live; later is the followed user who is not yet live.
        val actors = List(21) { Host.other() }
        val later = Host.other()
        val shows = mutableMapOf<UserDataResult, String>()
        // Keeps each opened show against its actor so finally can close all of them.
        fun open(actor: UserDataResult) {
            shows[actor] = Host.api(actor.ticket, LiveShowService::class.java).liveOpen("Show of ${actor.user.nickname}").get().liveShow.itemId
        }
        actors.forEach { open(it) }
        try {
            // actors[1] buys currency and takes its recommendation, so its show shows up in the
            // recommended block.
            promote(actors[1])
            Host.signIn()
            ServiceContainer().userService.followUser(actors[0].user.itemId, null).get()
            ServiceContainer().userService.followUser(later.user.itemId, null).get()

            val main = Host.startApp() as MainActivity
            val list = main.supportFragmentManager.fragments.filterIsInstance<LiveShowListFragment>().single()
            // The first load holds 21 items, and item 0 is the recommended block.
            assertTrue(Host.waitFor { list.adapter.items.size == 21 })
            val recommended = list.adapter.items[0] as LiveShowListModel
            assertTrue(recommended.liveShowList.any { it.user.itemId == actors[1].user.itemId })
            // The header counts one followed user live, and the followed show's title and the
            // promoted actor's name are both on screen.
            assertTrue(Host.waitFor { Host.visibleText(main).containsAll(listOf(main.getString(R.string.follow_user_live_showing, 1),
                    "Show of ${actors[0].user.nickname}", actors[1].user.nickname)) })
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.advertisementLayout).visibility)
            // one followed user is not live: the link to the followed list shows
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.loadMoreTextView).visibility)

            // the followed user who was not live opens a show; pulling the list down shows it
            open(later)
            val pull = main.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)
            // Down at y 10, moves to 300 and 600, up at 600: a 590-pixel drag down that the
            // PullRefreshLayout turns into a refresh.
            listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
                    .forEach { (action, y) -> pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
            // After the refresh, the header counts two followed users live.
            assertTrue(Host.waitFor { Host.visibleText(main).contains(main.getString(R.string.follow_user_live_showing, 2)) })

            // the followed list link, then a show of the list
            main.findViewById<View>(R.id.loadMoreTextView).performClick()
            // Host.started() returns the intent the click started.
            assertEquals(FollowUserListActivity::class.java.name, Host.started()!!.component!!.className)
            val recycler = main.findViewById<RecyclerView>(R.id.recyclerView)
            // at is one past the first LiveShowModel's index, because the adapter position runs
            // one ahead of items: if that model is item 2, position 3 shows it, hence items[at -
            // 1] below.
            val at = list.adapter.items.indexOfFirst { it is LiveShowModel } + 1
            recycler.scrollToPosition(at)
            // The holder is polled until scrolling has laid it out.
            assertTrue(Host.waitFor { recycler.findViewHolderForAdapterPosition(at) != null })
            recycler.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
            val show = Host.started()!!
            assertEquals(LiveShowActivity::class.java.name, show.component!!.className)
            assertEquals((list.adapter.items[at - 1] as LiveShowModel).itemId, show.getStringExtra(ExtraKey.LIVE_SHOW_ID.name))

            // near the end of the first page the next one loads from the cursor
            recycler.scrollToPosition(list.adapter.itemCount - 3)
            // Scrolling to three from the end loads the next page from the cursor, growing the
            // list past 21.
            assertTrue(Host.waitFor { list.adapter.items.size > 21 })
            // No item repeats across the two pages.
            assertEquals(list.adapter.items.size, list.adapter.items.distinct().size)
        } finally {
            // the shows end, so that later tests find their own near the top of the home list
            shows.forEach { (actor, id) -> Host.api(actor.ticket, LiveShowService::class.java).closeLiveShow(id).get() }
        }
    }

    @Test
    fun resumeStoresConstantsAndReportTypesPushIsBoundAndDoubleBackExits() {
        val me = Host.signIn()
        val main = Host.startApp() as MainActivity
        val prefs = main.defaultSharedPreferences
        // Report types are stored under the REPORT_TYPE name joined by a dash to the model's class
        // name.
        assertNotNull(prefs.getString("${PrefKey.REPORT_TYPE.name}-${ReportTypeModel::class.java.name}", null))
        // The push token the app registers reaches the server.
        assertTrue(Host.waitFor { Host.server.pushToken(me.user.itemId) != null })

        main.findViewById<View>(R.id.topRankImageView).performClick()
        // Each header link opens the web page at its path on Host.server.
        assertEquals(Host.server.url() + "web/TopRankUser", Host.started()!!.getStringExtra(ExtraKey.URL.name))
        main.findViewById<View>(R.id.advertisementLayout).performClick()
        assertEquals(Host.server.url() + "web/advert", Host.started()!!.getStringExtra(ExtraKey.URL.name))

        main.onBackPressed()
        // The first back press only shows the exit toast and leaves the activity open.
        assertEquals(main.getString(R.string.double_click_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // A second back press finishes it.
        assertTrue(main.isFinishing)
    }

    /** The actor buys currency and uses the recommendation it brings. */
    private fun promote(actor: UserDataResult) {
        Host.buy(actor)
        Host.api(actor.ticket, LiveShowService::class.java).getRecommendTasks().get()
    }
}
