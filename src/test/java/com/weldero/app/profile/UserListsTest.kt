/*
 * Robolectric tests of the following and fans lists reached from the profile: empty lists show
 * their own text, and full lists load in pages, load a page again after a failed attempt, and open
 * either a live show or a mini profile from a row. Users.open chains taps that each start an
 * activity, so the fans list is reached through the commission row and then the fans count. The
 * helpers pages, row and miniProfileOf work on the RecyclerView with id userRecyclerView; pages
 * runs before any row past the first page is used.
 */
package com.weldero.app.profile

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.user.activity.FansListActivity
import com.weldero.app.ui.user.activity.FollowUserListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserListsTest {

    @Test
    fun emptyListsShowTheirText() {
        Host.signIn()
        val profile = Users.profile()
        val following = Users.open(profile, R.id.openFollowUserView) as FollowUserListActivity
        // The fans list is two taps deep: the commission row, then the fans count on the screen it
        // opens.
        val fans = Users.open(Users.open(profile, R.id.todayCommissionLayout), R.id.fansCount) as FansListActivity
        for ((list, text) in listOf(following to R.string.follow_list_empty, fans to R.string.fans_list_empty)) {
            val empty = list.findViewById<TextView>(R.id.emptyListSignTextView)
            assertTrue(Host.waitFor { empty.visibility == View.VISIBLE })
            assertEquals(list.getString(text), empty.text.toString())
            // While the empty text shows, the list's container is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.listContainerLayout).visibility)
        }
    }

    @Test
    fun listsPageByCursorAndOpenTheShowOrTheMiniProfile() {
        val me = Host.signIn()
        // 25 users follow me and I follow them; the first of them is live.
        val others = (1..25).map { Host.other() }
        // Both directions are set for all 25, so each list holds the same 25 users.
        for (other in others) {
            Host.api(other.ticket, UserApi::class.java).followUser(me.user.itemId, null).get()
            Host.api(me.ticket, UserApi::class.java).followUser(other.user.itemId, null).get()
        }
        val show = Host.api(others[0].ticket, LiveShowService::class.java).liveOpen("Live").get().liveShow
        val profile = Users.profile()
        val following = Users.open(profile, R.id.openFollowUserView) as FollowUserListActivity
        pages(following, 25)
        assertEquals(others[0].user.itemId, following.adapter.items[0].itemId)
        // the live one opens the show, another one the mini profile
        row(following, 0).performClick()
        // The start may already be recorded when the click returns; the wait keeps an intent found
        // by this first read and polls otherwise.
        var intent = Host.started()
        assertTrue(Host.waitFor { intent = intent ?: Host.started(); intent != null })
        assertEquals(LiveShowActivity::class.java.name, intent!!.component!!.className)
        assertEquals(show.itemId, intent!!.getStringExtra(ExtraKey.LIVE_SHOW_ID.name))
        miniProfileOf(following, 1, following.adapter.items[1].nickname)

        val fans = Users.open(Users.open(profile, R.id.todayCommissionLayout), R.id.fansCount) as FansListActivity
        pages(fans, 25)
        // Fans are compared as sets, so their order is not checked.
        assertEquals(others.map { it.user.itemId }.toSet(), fans.adapter.items.map { it.itemId }.toSet())
        // with the server down the mini profile shows what the list knows
        Host.down { miniProfileOf(fans, 0, fans.adapter.items[0].nickname) }
    }

    /** The first page of 20, then, scrolled near its end, the rest: scrolled again, when the server was down the first time. */
    private fun pages(list: BaseActivity, all: Int) {
        // Shared by both lists: the first page, one failed attempt at the rest while the server is
        // down, then a second attempt that must load everything.
        val recycler = list.findViewById<RecyclerView>(R.id.userRecyclerView)
        val layout = recycler.layoutManager as LinearLayoutManager
        // The first page holds 20 of the users.
        assertTrue(Host.waitFor { recycler.adapter.itemCount == 20 && recycler.childCount > 0 })
        // The toast count taken before the failure lets the wait tell a new network error toast
        // from an older one.
        val toasts = ShadowToast.shownToastCount()
        Host.down {
            // Row 17 is near the end of the 20 loaded rows, which asks for the next page; with the
            // server down that request fails.
            layout.scrollToPosition(17)
            assertTrue(Host.waitFor { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == list.getString(R.string.network_error) })
        }
        // Scrolling to the top, pausing half a second and scrolling down again asks for the page
        // once more, now with the server up.
        layout.scrollToPosition(0)
        Host.waitFor(500) { false }
        layout.scrollToPosition(17)
        // Every row, 25 here, must be loaded after the second attempt.
        assertTrue(Host.waitFor { recycler.adapter.itemCount == all })
    }

    /**
     * Scrolls the position into view and pauses half a second so its holder is laid out before
     * findViewHolderForAdapterPosition reads it.
     */
    private fun row(list: BaseActivity, position: Int): View {
        val recycler = list.findViewById<RecyclerView>(R.id.userRecyclerView)
        recycler.scrollToPosition(position)
        Host.waitFor(500) { false }
        return recycler.findViewHolderForAdapterPosition(position).itemView
    }

    /**
     * Taps the row and waits until the mini profile shows the expected name and its follow button;
     * the comparison with true turns a missing fragment or view into false.
     */
    private fun miniProfileOf(list: BaseActivity, position: Int, name: String) {
        row(list, position).performClick()
        assertTrue(Host.waitFor {
            list.supportFragmentManager.fragments.orEmpty().filterIsInstance<MiniProfileFragment>().firstOrNull()?.view
                    ?.let { it.findViewById<TextView>(R.id.userNameView).text.toString() == name && it.findViewById<View>(R.id.followLayout).isShown } == true
        })
    }
}
