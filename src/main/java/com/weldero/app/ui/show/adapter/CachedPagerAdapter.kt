package com.weldero.app.ui.show.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

abstract class CachedPagerAdapter : PagerAdapter() {
    // Keyed by position, since the pager may create a later page before the earlier ones.
    private val pageViews: MutableMap<Int, View> = hashMapOf()

    /**
     * instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View?, obj: Any?): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Pages are created once and reused afterwards
        val view = pageViews.getOrPut(position) { createPage(container, position) }

        bindPage(view, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any?) {
        // The view stays cached after removal and is rebound when re-added.
        container.removeView(pageViews[position])
    }

    abstract fun createPage( container: ViewGroup, position: Int ): View

    abstract fun bindPage( view: View, position: Int )
}
