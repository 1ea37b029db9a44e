/*
 * One purchasable item as returned by listGoods, keyed by itemId.
 */
package com.weldero.app.data.billing.model

data class GoodsModel(
        val itemId: String,
        val amount: Int,
        val iapId: String,
        val price: Int,
        val name: String,
        val allowance: Int)
