/*
 * Holds an image's id, size and URL templates, and expands those templates for a requested size.
 * Each expansion also writes a size-and-id key into stableKey, so the key always matches the most
 * recent call.
 */
package com.weldero.app.data.file.model

import com.weldero.app.constant.ImageSizeConstants
import java.io.Serializable

data class ImageModel(
        val itemId: String,
        val width: Int,
        val height: Int,
        var urlTemplateList: List<String>
) : Serializable {
    var stableKey: String? = null

    fun getUrlTemplateList(width: Int, height: Int): MutableList<String>? {
        stableKey = "$width-$height-$itemId"
        return this.urlTemplateList.map {
            it.replaceFirst("%@", width.toString(), false)
                    .replaceFirst("%@", height.toString(), false)
        }.toMutableList()
    }

    /**
     * Does the same expansion, taking both numbers from imageSize.
     */
    fun getUrlTemplateList(imageSize: ImageSizeConstants): MutableList<String>? {
        stableKey = "${imageSize.width}-${imageSize.height}-$itemId"
        return this.urlTemplateList.map {
            it.replaceFirst("%@", imageSize.width.toString(), false)
                    .replaceFirst("%@", imageSize.height.toString(), false)
        }.toMutableList()
    }
}
