/*
 * Holds one task's details in an immutable data class, with its state given by TaskStatus.
 */
package com.weldero.app.data.show.model

data class TaskModel(
    val recommending: Boolean,
    val itemId: String,
    val createTime: Long,
    val remainPromotionCount: Int,
    val status: TaskStatus,
    val type: String,
    val remainCountdownMillis: Long
)
