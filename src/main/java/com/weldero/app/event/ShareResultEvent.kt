/*
 * Holds a mutable success flag; equality and hashCode read its current value.
 */
package com.weldero.app.event

data class ShareResultEvent(
        var success: Boolean
)
