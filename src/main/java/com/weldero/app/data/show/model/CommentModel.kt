/*
 * Comment value tying a message and timestamp to its author; unlike its siblings, it is not
 * Serializable.
 */
package com.weldero.app.data.show.model

import com.weldero.app.data.user.model.UserModel

data class CommentModel(
    val createTimeMillis: Long,
    val itemId: String,
    val message: String,
    val user: UserModel
)
