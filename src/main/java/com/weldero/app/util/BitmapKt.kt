/*
 * Writes the bitmap to the given file as JPEG at quality 100, then closes the output stream.
 */
package com.weldero.app.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

fun Bitmap.saveAsJpeg(file: File) {
    val fileOutputStream = FileOutputStream(file)
    compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
    fileOutputStream.close()
}
