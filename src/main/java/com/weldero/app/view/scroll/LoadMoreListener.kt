package com.weldero.app.view.scroll

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Fires loadMoreCallBack once, then stays quiet until the caller calls setLoading(false) after the
 * load ends.
 */
class LoadMoreListener(private var loadMoreCallBack: () -> Unit) : RecyclerView.OnScrollListener() {
    private var loading = false

    fun setLoading(value: Boolean) {
        loading = value
    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Needs a LinearLayoutManager and a non-null RecyclerView; anything else fails the cast.
        val layoutManager = (recyclerView?.layoutManager as LinearLayoutManager)
        val lastVisibleItemPositon = layoutManager.findLastVisibleItemPosition()
        // Example: itemCount 20, last visible 17 leaves 3 and fires; last visible 19 never fires.
        val itemCount = layoutManager.itemCount
        // Load more once three or fewer items remain after the last visible one, unless that one is the last item
        if (loading.not() && itemCount - lastVisibleItemPositon <= 3 && itemCount - 1 != lastVisibleItemPositon) {
            loading = true
            loadMoreCallBack.invoke()
        }
    }
}
