/*
 * Renders a view into a small bitmap and sets click listeners through DebouncedClickListener.
 */
package com.weldero.app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.weldero.app.framwork.click.DebouncedClickListener

fun View.createThumbnail(): Bitmap {
    // Integer division by 5 sizes the bitmap, e.g. a 1000×500 view gives 200×100, and the 0.2
    // scale fits the drawing to it.
    val bitmap = Bitmap.createBitmap(this.width / 5, this.height / 5, Bitmap.Config.RGB_565)

    val canvas = Canvas(bitmap)
    val matrix = Matrix().apply {
        this.postScale(0.2f, 0.2f)
    }
    canvas.matrix = matrix
    this.draw(canvas)

    return bitmap
}

fun View.setClickHandler(listener: (View?) -> Unit) {
    setOnClickListener(DebouncedClickListener(listener))
}
