/*
 * Lists four order states; OrderModel below keeps its status as a String instead.
 */
package com.weldero.app.data.billing

enum class OrderStatus {
    CLOSED,
    WAITING_FOR_CONFIRM,
    SUCCESS,
    UNPAID
}
