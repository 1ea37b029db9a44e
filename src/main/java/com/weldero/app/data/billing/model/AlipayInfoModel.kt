/*
 * Result of createAlipayOrder: the order id plus its payInfo string.
 */
package com.weldero.app.data.billing.model

data class AlipayInfoModel(
        val orderId: String,
        val payInfo: String)
