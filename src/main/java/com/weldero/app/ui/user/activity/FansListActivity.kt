/*
 * Shows a paged list of fans fetched with UserApi.relationFans. The title uses the fan count of
 * the user model stored in default shared preferences. onCreate injects the service, wires the
 * adapter and a LoadMoreListener, then requests the first page. Each page is appended to the
 * adapter and kept in lastResult, whose nextCursorId the listener passes back into loadData. A
 * ShowMiniProfileEvent opens a MiniProfileFragment over this screen.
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
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.user.adapter.SimpleUserAdapter
import com.weldero.app.util.getUserModel
import com.weldero.app.view.scroll.LoadMoreListener
import kotlinx.android.synthetic.main.activity_user_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers

class FansListActivity : BaseActivity() {

    /**
     * Filled by component.inject in onCreate; loadData reads it, so any call before injection
     * throws because the lateinit property is still unset.
     */
    lateinit var userService: UserApi

    val adapter = SimpleUserAdapter()
    /**
     * Holds only the most recent page. Its nextCursorId is the cursor for the next request, and a
     * null page or null cursor means no further page is requested.
     */
    var lastResult: ListDataResult<UserModel>? = null
    var scrollListener: LoadMoreListener? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FansListActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        setPendingTransition(R.anim.left_in, R.anim.right_out)

        // Must come before loadData below, since the first request reads the injected userService.
        component.inject(this)

        val user = defaultSharedPreferences.getUserModel()

        //set up title
        val fansCount = user?.fansCount ?: 0
        // The same count picks the plural form and fills the placeholder; with no stored user it
        // is 0, and a count of 3 in English selects the other form and prints 3.
        titleTextView.text = resources.getQuantityString(R.plurals.fans_list_title, fansCount, fansCount)
        emptyListSignTextView.text = getString(R.string.fans_list_empty)

        //set up recycler view
        userRecyclerView.adapter = adapter
        userRecyclerView.layoutManager = LinearLayoutManager(this)

        // Until the first response arrives lastResult is null, so scrolling cannot start a second
        // request before page one is stored.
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

    private fun loadData(cursor: String? = null) {

        val subscription = userService.relationFans(cursor = cursor)
                .map(ResultUnwrapper<ListDataResult<UserModel>>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // Clearing the flag lets the listener trigger the next page. It is cleared
                    // on the main thread after the page is stored, or after a failure.
                    scrollListener?.let {
                        it.setLoading(false)
                    }
                }
                .subscribe(
                        {
                            result ->
                            lastResult = result
                            // Only the first page, sent with a null or empty cursor, can show the
                            // empty sign; an empty later page takes the else branch and leaves the
                            // list visible.
                            if (cursor.isNullOrEmpty() && (result == null || result.list.isEmpty())) {
                                listContainerLayout.visibility = View.INVISIBLE
                                emptyListSignTextView.visibility = View.VISIBLE
                            } else {
                                listContainerLayout.visibility = View.VISIBLE
                                emptyListSignTextView.visibility = View.INVISIBLE
                            }
                            if (result != null) {
                                // Rows are added after those of earlier pages; nothing in this
                                // activity clears the adapter's items.
                                adapter.items.addAll(result.list)
                                adapter.notifyDataSetChanged()
                            }

                        },
                        {
                            // On failure lastResult keeps the previous page, so the next load-more
                            // trigger asks for the same cursor again.
                            ErrorHandler.handle(it)
                        }
                )

        addSubscription(subscription)

    }

    fun setupBackButton() {
        backImageView.onClick {
            finish()
        }
    }

    /**
     * EventBus delivers this on the main thread, and it opens the mini profile for the user
     * carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowMiniProfileEvent) {
        MiniProfileFragment.start(this, event.userModel)
    }
}
