/*
 * Mutable record of a gift sent to a user during a live show.
 */
package com.weldero.app.data.show.model

import com.weldero.app.data.user.model.UserModel

/**
 * Sender may be null; realRushCounter and rushCounterStart default to zero.
 */
data class LiveShowGiftModel(
    var sender: UserModel?,
    var gift: GiftModel,
    var toUser: UserModel,
    var itemId: String,
    var rush: Boolean,
    var rushId: String,
    var rushCounter: Int,
    var realRushCounter: Int = 0,
    var rushCounterStart: Int = 0,
)
