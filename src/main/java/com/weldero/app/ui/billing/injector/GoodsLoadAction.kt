/*
 * Appends each loaded goods list to the adapter's list and redraws the grid.
 */
package com.weldero.app.ui.billing.injector

import com.weldero.app.data.ListDataResult
import com.weldero.app.data.billing.model.GoodsModel
import com.weldero.app.ui.billing.adapter.GoodsAdapter
import rx.functions.Action1

internal class GoodsLoadAction
/**
 * @param adapter 商品列表适配器
 */
(private val adapter: GoodsAdapter) : Action1<ListDataResult<GoodsModel>> {
    override fun call(listDataResult: ListDataResult<GoodsModel>) {
        // Items are added after any already held, so a second delivery extends the list rather
        // than replacing it.
        adapter.goods.addAll(listDataResult.list)
        adapter.notifyDataSetChanged()
    }
}
