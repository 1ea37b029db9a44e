/*
 * Wraps one LiveShowGiftModel, so equality and copies follow that entity.
 */
package com.weldero.app.data.connector

import com.weldero.app.data.show.model.LiveShowGiftModel

data class GiftConnectorMessage(val entity: LiveShowGiftModel)
