/*
 * Serializable value type for one advertisement, whose data class equality compares all six
 * fields.
 */
package com.weldero.app.data.show.model

import com.weldero.app.data.file.model.ImageModel

import java.io.Serializable

data class AdvertisementModel(
    val itemId: String,
    val closeable: Boolean,
    val image: ImageModel,
    val timeInterval: Int,
    val adUrl: String,
    val type: String
) : Serializable
