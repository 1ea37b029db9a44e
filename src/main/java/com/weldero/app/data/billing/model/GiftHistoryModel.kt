/*
 * One gift-history entry, giving the gift, how many were sent, and the sender.
 */
package com.weldero.app.data.billing.model

import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.user.model.UserModel

data class GiftHistoryModel(
        val gift: GiftModel,
        val count: Int,
        val sender: UserModel)
