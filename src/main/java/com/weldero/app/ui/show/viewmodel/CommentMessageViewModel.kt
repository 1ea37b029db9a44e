/*
 * Wraps a CommentModel as one MessageViewModel entry in a message list.
 */
package com.weldero.app.ui.show.viewmodel

import com.weldero.app.data.show.model.CommentModel

data class CommentMessageViewModel(
    val commentModel: CommentModel
) : MessageViewModel
