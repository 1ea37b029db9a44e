/*
 * Serializable holder for a single RTMP address string.
 */
package com.weldero.app.data.show.model

import java.io.Serializable

data class PublishModel(
    val rtmp: String
) : Serializable
