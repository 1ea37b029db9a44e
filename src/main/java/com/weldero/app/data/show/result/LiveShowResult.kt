/*
 * Bundles a live show with its gift list, viewer list and connector endpoint in one Serializable
 * data class; taskCount defaults to zero when omitted, while every other field must be passed.
 */
package com.weldero.app.data.show.result

import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.model.UserModel
import java.io.Serializable

data class LiveShowResult(
    val taskCount: Int = 0,
    val giftList: List<GiftModel>,
    val viewersList: List<UserModel>,
    val liveShow: LiveShowModel,
    val connectorEndpoint: ConnectorEndpointModel
) : Serializable
