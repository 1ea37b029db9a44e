package com.weldero.app.constant

/**
 * Square image sizes in pixels that the server fills into an image URL template.
 */
enum class ImageSizeConstants(val width: Int, val height: Int) {
    SQUARE_SMALL_SIZE(120, 120),
    SQUARE_MIDDLE_SIZE(240, 240),
    SQUARE_BIG_SIZE(640, 640)
}
