/*
 * Shows a paged list of followed users fetched with UserApi.relationFollowing. The title uses the
 * follow count of the user model stored in default shared preferences. onCreate injects the
 * service and attaches a LoadMoreListener. Each page is appended to a UserInfoAdapter and kept in
 * lastResult, whose nextCursorId feeds the next loadData call. Two EventBus handlers respond to
 * list events: one opens a mini profile, the other fetches a user's profile behind a progress
 * overlay and starts LiveShowActivity with that profile's live show id.
 */
package com.weldero.app.ui.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.weldero.app.R
import com.weldero.app.data.ListDataResult
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.event.EnterLiveShowWithUserModelEvent
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.user.adapter.UserInfoAdapter
import com.weldero.app.util.getUserModel
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.scroll.LoadMoreListener
import kotlinx.android.synthetic.main.activity_user_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers

class FollowUserListActivity : BaseActivity() {

    lateinit var userService: UserApi

    val adapter = UserInfoAdapter()
    /**
     * Only the latest page is kept; a null value or a null nextCursorId stops further paging.
     */
    var lastResult: ListDataResult<UserModel>? = null
    var scrollListener: LoadMoreListener? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FollowUserListActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_list)
        setPendingTransition(R.anim.left_in, R.anim.right_out)

        // Must precede loadData below, because userService is lateinit and reading it before
        // injection throws.
        component.inject(this)

        //set up title
        val user = defaultSharedPreferences.getUserModel()
        val followCount = user?.followCount ?: 0
        // The count serves as both plural quantity and format argument; a missing stored user
        // gives 0, and a count of 1 in English selects the one form.
        titleTextView.text = resources.getQuantityString(R.plurals.follow_list_title, followCount, followCount)
        emptyListSignTextView.text = getString(R.string.follow_list_empty)

        //recycler view
        userRecyclerView.adapter = adapter
        userRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Before the first page arrives lastResult is null, so scrolling starts no request until
        // page one is stored.
        scrollListener = LoadMoreListener {
            val nextCursorId = lastResult?.nextCursorId
            if (nextCursorId != null) {
                loadData(nextCursorId)
            }
        }
        userRecyclerView.addOnScrollListener(scrollListener)

        loadData()
        setupBackButton()
    }

    fun loadData(cursor: String? = null) {

        val subscription = userService.relationFollowing(cursor = cursor)
                .map(ResultUnwrapper<ListDataResult<UserModel>>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // Clearing the flag lets the listener request the next page. It is cleared
                    // on the main thread after the page is stored, or after a failure.
                    scrollListener?.let {
                        it.setLoading(false)
                    }
                }
                .subscribe(
                        {
                            result ->
                            lastResult = result
                            // The empty sign is decided only for the first page, sent with a null
                            // or empty cursor; any later page, empty or not, keeps the list shown.
                            if (cursor.isNullOrEmpty() && (result == null || result!!.list.isEmpty())) {
                                listContainerLayout.visibility = View.INVISIBLE
                                emptyListSignTextView.visibility = View.VISIBLE
                            } else {
                                emptyListSignTextView.visibility = View.INVISIBLE
                                listContainerLayout.visibility = View.VISIBLE
                            }
                            if (result != null) {
                                // Items are added after earlier pages; nothing here removes or
                                // replaces them.
                                adapter.items.addAll(result!!.list)
                                adapter.notifyDataSetChanged()
                            }

                        },
                        {
                            // A failed page leaves lastResult unchanged, so the next trigger
                            // retries the same cursor.
                            ErrorHandler.handle(it)
                        }
                )

        addSubscription(subscription)

    }

    /**
     * EventBus calls this on the main thread and opens a mini profile for the event's user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowMiniProfileEvent) {
        MiniProfileFragment.start(this, event.userModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnterLiveShowEvent(event: EnterLiveShowWithUserModelEvent) {

        // The overlay goes up before the request starts and is removed in doAfterTerminate, so it
        // is cleared after both success and failure.
        AlertLayout.attachTo(window).showProgress()

        // Only the event's itemId is sent; the live show is read from the freshly fetched profile,
        // not from the UserModel held by the list.
        val subscription = userService.userProfile(
                userId = event.userModel.itemId
        )
                .map(ResultUnwrapper<ProfileDataResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    AlertLayout.detachFrom(window)
                }
                .subscribe(
                        {
                            // When the profile has no live show, the safe call passes a null id to
                            // LiveShowActivity.start.
                            result ->
                            LiveShowActivity.start(this, result.liveShow?.itemId)
                        },
                        {
                            ErrorHandler.handle(it)
                        }
                )

        addSubscription(subscription)
    }

    /**
     * The back image closes only this screen; no result is handed back to the activity that
     * started it.
     */
    fun setupBackButton() {
        backImageView.onClick {
            finish()
        }
    }
}
