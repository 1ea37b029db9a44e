/*
 * Pairs a GiftModel with a nullable, reassignable sender as one message entry.
 */
package com.weldero.app.ui.show.viewmodel

import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.user.model.UserModel

data class GiftMessageViewModel(var sender: UserModel?, val giftModel: GiftModel) : MessageViewModel
