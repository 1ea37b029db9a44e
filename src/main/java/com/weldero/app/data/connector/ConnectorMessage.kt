/*
 * Carries a live show id, with viewer count and commission as nullable strings.
 */
package com.weldero.app.data.connector

data class ConnectorMessage(
    val liveShowId: String,
    val viewerCount: String?,
    val commission: String?
)
