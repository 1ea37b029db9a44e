package com.weldero.app.setting

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.OutputStream

/** Photos on the device: put in the media store through the content resolver, as a camera app does. */
object Media {
    fun addPhoto(folder: String, name: String, color: Int) {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, folder)
        })!!
        resolver.openOutputStream(uri)!!.use { jpeg(color, it) }
        // Android names the bucket after the photo's own folder; Robolectric's store takes the top one.
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.substringAfterLast('/')) }, null, null)
    }

    /** A one-colour JPEG picture. */
    fun jpeg(color: Int, out: OutputStream) {
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 95, out)
    }
}

/**
 * Android's media scanner, which Robolectric's media store lacks: since Android 11 the platform has a file:// camera
 * output of an app targeting an older SDK scanned into a content uri when the intent leaves the app.
 */
class MediaScanner : ContentProvider() {
    val files = mutableListOf<File>()

    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
        files.add(File(arg!!))
        putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size.toLong()))
    }

    /** The file a scanned content uri stands for. */
    fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install(): MediaScanner = Robolectric.setupContentProvider(MediaScanner::class.java, MediaStore.AUTHORITY)
    }
}
