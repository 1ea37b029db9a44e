/*
 * Shows a paged list of recommended live shows and keeps it fresh. onViewCreated wires
 * pull-to-refresh and a scroll listener, then calls loadData for the first page. Each response
 * fills the adapter on the main thread and keeps the cursor that the scroll listener uses to ask
 * for the next page. A CountDownTimer started in onResume and cancelled in onPause reloads the
 * list from the top every refreshIntervalMs, and lastPauseTime lets a resume after a long pause
 * reload at once. Subscribed events open the live show screen or the follow user list.
 */
package com.weldero.app.ui.show.live

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baoyz.widget.PullRefreshLayout
import com.weldero.app.R
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.result.RecommendLiveShowListDataResult
import com.weldero.app.event.EnterLiveShowEvent
import com.weldero.app.event.OpenFollowUserListViewEvent
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.show.adapter.LiveShowAdapter
import com.weldero.app.ui.user.activity.FollowUserListActivity
import com.weldero.app.util.putNotifyMessageCount
import com.weldero.app.view.scroll.LoadMoreListener
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.defaultSharedPreferences
import rx.android.schedulers.AndroidSchedulers

/**
 * Fragment to show a list of live show
 */
class LiveShowListFragment : BaseFragment() {
    @Inject
    lateinit var liveShowService : LiveShowService

    /**
     * Last page received; its nextCursorId drives load-more. It is set to null before a reload, so
     * scrolling asks for no further page until the new first page arrives.
     */
    var showListResult : RecommendLiveShowListDataResult? = null
    var loadMoreListener : LoadMoreListener? = null
        private set

    private var refreshTimer : CountDownTimer? = null
    /**
     * Time of the last stopRefreshTimer call, whether from onPause or from an internal restart; 0
     * means it was never called, so the first start only schedules a timer.
     */
    private var lastPauseTime : Long = 0
    private val refreshIntervalMs : Long = 2 * 60 * 1000 // every 2 minutes

    val adapter: LiveShowAdapter = LiveShowAdapter()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_list_live_show, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        component.inject(this)
        // A manual pull also restarts the timer, so the next automatic reload comes a full
        // interval after it.
        view!!.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            showListResult = null
            stopRefreshTimer()
            startRefreshTimer()
            loadData(refresh = true)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
        view.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

        adapter.notifyDataSetChanged()

        // Loads only while the last page gave a cursor; a null cursor means the end of the list or
        // a reload still in flight.
        loadMoreListener = LoadMoreListener {
            if (showListResult?.nextCursorId != null) loadData(showListResult?.nextCursorId)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(loadMoreListener)

        loadData()
    }

    override fun onResume() {
        super.onResume()
        startRefreshTimer()
    }

    override fun onPause() {
        stopRefreshTimer()
        super.onPause()
    }

    /**
     * Resuming after more than an interval away reloads at once: paused at 0 ms and resumed at
     * 180000 ms, 180000 > 120000, so refreshFromTop runs. Resumed at 60000 ms instead, a fresh
     * full 120000 ms timer starts, not the remaining 60000.
     */
    fun startRefreshTimer() {
        refreshTimer?.cancel()
        if (lastPauseTime > 0 && System.currentTimeMillis() - lastPauseTime > refreshIntervalMs) {
            refreshFromTop()
            // stop records the current time, so the following start schedules the next timer.
            stopRefreshTimer()
            startRefreshTimer()
        } else {
            refreshTimer = object : CountDownTimer(refreshIntervalMs, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                // The timer fires only once, so each reload chains the next timer;
                // stopRefreshTimer makes lastPauseTime current, which sends startRefreshTimer into
                // the scheduling branch.
                override fun onFinish() {
                    refreshFromTop()
                    stopRefreshTimer()
                    startRefreshTimer()
                }
            }.start()
        }
    }

    fun stopRefreshTimer() {
        lastPauseTime = System.currentTimeMillis()
        refreshTimer?.cancel()
    }

    /**
     * Shows the spinner and scrolls to the top before asking for page one with refresh set; the
     * view must exist when this is called.
     */
    fun refreshFromTop() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        view!!.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true)
        showListResult = null
        loadData(refresh = true)
    }


    /**
     * A null cursorId asks for the first page. With refresh set, the adapter is cleared when the
     * response arrives, not at the call, so the old rows stay visible until then.
     */
    fun loadData(cursorId : String? = null, refresh : Boolean = false) {

        addSubscription(liveShowService.liveRecommend(cursorId)
                                                .map(ResultUnwrapper())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doAfterTerminate{
                                                    // Runs after success or error, so the load-more flag
                                                    // and the pull spinner are reset either way.
                                                    loadMoreListener?.setLoading(false)
                                                    view!!.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                                                }
                                                .subscribe({ result ->
                                                    defaultSharedPreferences.putNotifyMessageCount(result.notifyCount)
                                                    showListResult = result
                                                    // Clearing sits in the success path, so a failed
                                                    // reload keeps the old list.
                                                    if (refresh) {
                                                        adapter.items.clear()
                                                        adapter.liveShows = null
                                                        adapter.advertisements = null
                                                    }
                                                    // Only a first-page response sets adapter.loading
                                                    // from moreFollow; later pages leave it unchanged.
                                                    if (cursorId == null) {
                                                        adapter.loading = result.moreFollow
                                                    }
                                                    // An item of no type this app knows is read as null
                                                    // and left out.
                                                    result.list?.let { adapter.items.addAll(it.filterNotNull()) }
                                                    // The follow list and the ads come from the first
                                                    // page only; later pages just append items.
                                                    if (cursorId.isNullOrEmpty()) {
                                                        adapter.liveShows = result.followList
                                                        adapter.advertisements = result.ad
                                                    }
                                                    adapter.notifyDataSetChanged()
                                                }, ShowListErrorHandler))
    }

    /**
     * Runs on the main thread; an event without a model opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EnterLiveShowEvent) {
        event.liveShowModel?.let { liveShow ->
            LiveShowActivity.start(activity, liveShow.itemId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenFollowUserListViewEvent) {
        FollowUserListActivity.start(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ListFragmentFactory {
        fun newInstance(): LiveShowListFragment {
            return LiveShowListFragment()
        }
    }
}
