/*
 * Carries one notification's title, content, type, icon ImageModel, optional button text and URL,
 * plus display flags and a count.
 */
package com.weldero.app.data.notification.model

import com.weldero.app.data.file.model.ImageModel

data class NotificationBodyModel(
    val btnText: String?,
    val btnUrl: String?,
    val iconImg: ImageModel,
    val showBtn: Boolean,
    val title: String,
    val content: String,
    val type: String,
    val urlType: String,
    val skipNotify: Boolean,
    val notifyCount: Int
)
