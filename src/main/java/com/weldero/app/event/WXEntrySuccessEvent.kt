/*
 * Wraps a nullable code String; data class equality treats two nulls as equal.
 */
package com.weldero.app.event

data class WXEntrySuccessEvent(
        val code: String?
)
