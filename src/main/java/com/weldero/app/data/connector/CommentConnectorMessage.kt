/*
 * Wraps one CommentModel, so equality and copies follow that entity.
 */
package com.weldero.app.data.connector

import com.weldero.app.data.show.model.CommentModel

data class CommentConnectorMessage(val entity: CommentModel)
