/*
 * Wraps a single CommentModel in an immutable data class under the field comment.
 */
package com.weldero.app.data.show.result

import com.weldero.app.data.show.model.CommentModel

data class CommentResult(
    val comment: CommentModel
)
