/*
 * Wraps one ImageModel as the payload of an image upload response.
 */
package com.weldero.app.data.file.result

import com.weldero.app.data.file.model.ImageModel

data class ImageDataResult(
        var image: ImageModel
)
