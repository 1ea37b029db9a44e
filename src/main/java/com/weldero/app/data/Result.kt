/*
 * Wraps a payload, where data defaults to null and success defaults to false.
 */
package com.weldero.app.data

data class Result<out T>(
        val data: T? = null,
        val success: Boolean = false,
        val error: Int?,
        val message: String?,
        val style: String?
)
