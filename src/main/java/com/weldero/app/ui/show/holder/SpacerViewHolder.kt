/*
 * Blank full-width row, 130dp tall, built in code without a layout file and used as spacing in a
 * RecyclerView.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.dip

class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {
        fun create(parent: ViewGroup): SpacerViewHolder {
            val parentView = View(parent.context)
            parentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.context.dip(130))
            return SpacerViewHolder(parentView)
        }
    }

}
