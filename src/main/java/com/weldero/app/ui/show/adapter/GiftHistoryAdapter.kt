/*
 * Shows a list of gift history entries from the public gifts list, with one holder type made by
 * GiftHistoryViewHolder.create and bound to the entry at its position. A typeface loaded once from
 * the app's assets is set on each holder's count view when the holder is created, so recycled
 * holders keep it without setting it again on bind.
 */
package com.weldero.app.ui.show.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.data.billing.model.GiftHistoryModel
import com.weldero.app.ui.show.holder.GiftHistoryViewHolder
import com.weldero.app.view.widget.StrokeTextView

class GiftHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val gifts: MutableList<GiftHistoryModel> = mutableListOf()
    lateinit var typeFace: Typeface

    init {
        // Runs once, when the adapter is constructed, so the font asset is read once per adapter
        // rather than once per row.
        typeFace = Typeface.createFromAsset(AppApplication.requireInstance().assets,"lithosproblack1.ttf")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindHolder(holder as GiftHistoryViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    override fun getItemCount(): Int = gifts.size

    fun bindHolder(holder: GiftHistoryViewHolder?, i: Int) {
        holder?.bind(gifts[i])
    }

    fun createHolder(parent: ViewGroup, i: Int): GiftHistoryViewHolder {
        val  holder: GiftHistoryViewHolder = GiftHistoryViewHolder.create(parent)
        val countView = holder.itemView.findViewById<StrokeTextView>(R.id.giftCountView)
        countView.typeface = typeFace
        return holder
    }
}
