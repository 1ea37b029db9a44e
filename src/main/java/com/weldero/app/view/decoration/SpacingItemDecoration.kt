package com.weldero.app.view.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts spacePx between the cells of a grid of spanCount columns, none on the outer edges. Each
 * cell gives up the same width, so the columns stay equal.
 */
class SpacingItemDecoration(private val spacePx: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        outRect.left = column * spacePx / spanCount
        outRect.right = spacePx - (column + 1) * spacePx / spanCount
        if (position >= spanCount) {
            outRect.top = spacePx
        }
    }
}
