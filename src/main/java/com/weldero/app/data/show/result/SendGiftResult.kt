/*
 * Wraps the balance that a gift send returns, as a Long.
 */
package com.weldero.app.data.show.result

data class SendGiftResult(val balance: Long)
