/*
 * Carries a Long balance fixed at construction; instances compare by identity, not value.
 */
package com.weldero.app.event

class PurchaseSuccessEvent(val balance: Long)
