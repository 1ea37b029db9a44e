/*
 * Serializable value describing one gift, with its price and image plus flags that control where
 * it appears, rush support and particle animation.
 */
package com.weldero.app.data.show.model

import com.weldero.app.data.file.model.ImageModel

import java.io.Serializable

data class GiftModel(
    val itemId: String,
    val price: Int,
    val name: String,
    val image: ImageModel,
    val showInGiftBox: Boolean,
    val rushEnable: Boolean,
    val presetLargeImageKey: String,
    val showInCommentArea: Boolean,
    val supportParticleAnimation: Boolean
) : Serializable
