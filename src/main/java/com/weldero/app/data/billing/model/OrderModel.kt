/*
 * Serializable order pairing the buying user with the purchased GoodsModel, holding status as a
 * raw String rather than an OrderStatus.
 */
package com.weldero.app.data.billing.model

import com.weldero.app.data.user.model.UserModel
import java.io.Serializable

data class OrderModel(
        val itemId: String,
        val user: UserModel,
        val status: String,
        val createTime: Long,
        val purchaseItem: GoodsModel,
        val receiptType: String) : Serializable
