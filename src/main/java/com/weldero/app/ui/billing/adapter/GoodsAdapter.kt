/*
 * Binds a list of GoodsModel items into GoodsViewHolder rows. It sets the amount text to the
 * application's typeface and picks a banana picture by row position. Callers fill goods directly,
 * and getItemCount follows its size.
 */
package com.weldero.app.ui.billing.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.data.billing.model.GoodsModel
import com.weldero.app.ui.billing.viewholder.GoodsViewHolder
import com.weldero.app.view.widget.StrokeTextView

class GoodsAdapter: RecyclerView.Adapter<GoodsViewHolder>() {

    val goods = mutableListOf<GoodsModel>()
    lateinit var typeFace: Typeface

    init {
        // Read once when the adapter is built, so AppApplication's instance must already exist,
        // and every row reuses this Typeface.
        typeFace = AppApplication.requireInstance().typeFace
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        holder.goods = goods[position]
        holder.itemView.findViewById<StrokeTextView>(R.id.amountView).typeface = typeFace
        // picture for each of the first six goods
        when(position) {
            0 -> holder.setBananaImage(R.mipmap.one_banana)
            1 -> holder.setBananaImage(R.mipmap.two_banana)
            2 -> holder.setBananaImage(R.mipmap.three_banana)
            3 -> holder.setBananaImage(R.mipmap.one_basket_banana)
            4 -> holder.setBananaImage(R.mipmap.one_banana_tree)
            5 -> holder.setBananaImage(R.mipmap.three_banana_tree)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GoodsViewHolder? {
        return GoodsViewHolder.create(viewGroup)
    }
}
