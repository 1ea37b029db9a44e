/*
 * Serializable wrapper holding a single rtmp string, which HostsModel nests as its live part.
 */
package com.weldero.app.data.show.model

import java.io.Serializable

data class LiveModel(
    val rtmp: String
) : Serializable
