/*
 * Shows the gift history of one live show as a paged list inside a fragment. onViewCreated reads
 * the show from the arguments, wires the RecyclerView to the adapter and to a load-more scroll
 * listener, lets a tap on the root layout pop the back stack, and requests the first page.
 * loadData calls billingGiftLiveShow with the show's itemId and an optional cursor, unwraps the
 * result and, on the main thread, appends the page to the adapter. The latest result is kept in
 * giftHistory so the scroll listener can ask for the page after its nextCursorId.
 */
package com.weldero.app.ui.show.live

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weldero.app.R
import com.weldero.app.data.ListDataResult
import com.weldero.app.data.billing.api.BillingApi
import com.weldero.app.data.billing.model.GiftHistoryModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.show.adapter.GiftHistoryAdapter
import com.weldero.app.util.getModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.scroll.LoadMoreListener

import kotlinx.android.synthetic.main.fragment_gift_history_list.*

import rx.android.schedulers.AndroidSchedulers

class BillingDialog : BaseFragment() {
    companion object COMPANION

    /**
     * Set by component.inject in onCreate, so loadData must not run before that.
     */
    lateinit var billingService: BillingApi
    var loadMoreListener: LoadMoreListener? = null
        private set
    /**
     * Holds only the most recent page; its nextCursorId drives paging, while the items pile up in
     * adapter.gifts.
     */
    var giftHistory: ListDataResult<GiftHistoryModel>? = null
    /**
     * Stays null when the arguments carry no show model, and loadData then does nothing.
     */
    private var liveShow: LiveShowModel? = null

    val adapter: GiftHistoryAdapter = GiftHistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gift_history_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveShow = arguments.getModel(LiveShowModel::class.java)
        // A null nextCursorId, or a null giftHistory, makes further scrolling load nothing.
        loadMoreListener = LoadMoreListener {
            val nextCursorId = giftHistory?.nextCursorId
            if (nextCursorId != null) {
                loadData(nextCursorId)
            }
        }
        giftHistoryRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        giftHistoryRecyclerView.adapter = adapter
        // loadMoreListener was assigned just above, so it is non-null here.
        giftHistoryRecyclerView.addOnScrollListener(loadMoreListener!!)
        rootLayout.setClickHandler { _ ->
            activity.supportFragmentManager.popBackStack()
        }
        // The first call passes no cursor, so the first page is requested.
        loadData()
    }

    // loads a page of gift history, starting after the given cursor when one is passed
    fun loadData(cursorId: String? = null) {
        // Copied to a local so the mutable property can be smart-cast after the null check.
        val model = liveShow
        if (model != null) {
            // The loading flag is cleared on the main thread after the page is stored, or after a
            // failure.
            val subscription = billingService.billingGiftLiveShow(model.itemId, cursorId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { loadMoreListener?.setLoading(false) }
                    .doAfterTerminate { AlertLayout.detachFrom(activity.window) }
                    .subscribe({ t: ListDataResult<GiftHistoryModel>? ->
                        giftHistoryLayout.visibility = View.VISIBLE
                        this.giftHistory = t
                        // Pages are appended, never replaced; a null result adds nothing but sets
                        // giftHistory to null, which stops paging.
                        t?.let { adapter.gifts.addAll(it.list) }
                        // The empty message depends on every item loaded so far, not just this
                        // page.
                        emptyGiftHistoryTextView.visibility = if (adapter.gifts.isEmpty()) View.VISIBLE else View.INVISIBLE
                        adapter.notifyDataSetChanged()
                    }, { ErrorHandler.handle(it) })
            addSubscription(subscription)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
