/*
 * Describes one live show: its host user, viewer count, RTMP address and stream details.
 */
package com.weldero.app.data.show.model

import com.weldero.app.data.user.model.UserModel

import java.io.Serializable

/**
 * Serializable; hasWaterMark may be null besides true or false.
 */
data class LiveShowModel(
    var user: UserModel,
    val viewerCount: String,
    val liveRtmpUrl: String,
    val itemId: String,
    val title: String,
    val mine: Boolean,
    val stream: StreamModel,
    val hasWaterMark: Boolean?,
) : ILiveShowModel, Serializable
