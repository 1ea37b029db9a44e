/*
 * Lists report reasons, each a map of strings handed to a ReportViewHolder, followed by one extra
 * row at index items.size that shows a cancel button.
 */
package com.weldero.app.ui.show.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.weldero.app.ui.show.holder.ReportViewHolder

class MapListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<Map<String,String>> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindHolder(holder as ReportViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    // One extra row after the items for the cancel button
    override fun getItemCount(): Int = items.size + 1

    fun bindHolder(holder: ReportViewHolder?, i: Int) {
        // With two items, positions 0 and 1 get reasons and position 2 gets the cancel button.
        if(i == items.size) {
            holder?.showCancelButton()
        } else {
            holder?.reasons = items[i]
        }
    }

    fun createHolder(parent: ViewGroup, i: Int): ReportViewHolder = ReportViewHolder.Factory.create(parent)

}
