/*
 * Holds a mutable, nullable count; data class equality reads its current value.
 */
package com.weldero.app.event

data class NotifyMessageCountChangeEvent(
        var count: Int?
)
