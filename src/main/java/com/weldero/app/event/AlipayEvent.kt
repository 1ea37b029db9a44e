/*
 * Wraps a single read-only GoodsModel; equality and hashing follow that value.
 */
package com.weldero.app.event

import com.weldero.app.data.billing.model.GoodsModel

data class AlipayEvent(
        val goodsModel: GoodsModel
);
