/*
 * Holds an account balance as a Long, compared by value as a data class.
 */
package com.weldero.app.data.billing.result

data class BalanceDataResult(val balance: Long)
