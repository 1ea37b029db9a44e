/*
 * Pairs one OrderModel with a Long balance in a single read-only value.
 */
package com.weldero.app.data.billing.result

import com.weldero.app.data.billing.model.OrderModel

data class OrderDataResult(val order: OrderModel, val balance: Long)
