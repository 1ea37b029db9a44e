/*
 * Wraps one UserModel and implements MessageViewModel, so it fits wherever that type is expected.
 */
package com.weldero.app.data.connector

import com.weldero.app.data.user.model.UserModel
import com.weldero.app.ui.show.viewmodel.MessageViewModel

data class UserConnectorMessage(val entity: UserModel) : MessageViewModel
