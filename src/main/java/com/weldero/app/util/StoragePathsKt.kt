/*
 * Builds the app's external-storage paths and creates the image and apk-download folders on
 * demand.
 */
package com.weldero.app.util

import android.content.Context
import android.os.Environment
import java.io.File

private var jpgExtension = ".jpg"
private var pngExtension = ".png"
private var packageName = "com.weldero.app"
/**
 * Computed once, when the file is first loaded, e.g. "<external root>/com.weldero.app/image/".
 */
private val storageRoot = "${Environment.getExternalStorageDirectory().path}${File.separator}"
private val appDataDir = "${storageRoot}${packageName}${File.separator}"
private val imageDir = "${appDataDir}image${File.separator}"

fun getJpgExtension() = jpgExtension
fun getPackageName() = packageName


fun getImageDir(): File? {
    val dir = File(imageDir)
    // Runs on every call, and the File is returned even if the folder could not be made.
    dir.mkdirs()
    return dir
}

/**
 * The new version's apk is downloaded to this public directory (a standard one: since Android 10
 * DownloadManager refuses others).
 */
fun apkDirectoryName() = Environment.DIRECTORY_DOWNLOADS

fun Context.getApkDownloadDir(): File? {
    // Uses the shared public Downloads folder; the receiving Context plays no part.
    val dir = Environment.getExternalStoragePublicDirectory(apkDirectoryName())
    dir.mkdirs()
    return dir
}

fun clearImageDir() {
    // Deletes the folder's contents, but the image folder itself stays.
    getImageDir()?.listFiles()?.forEach {
        it.deleteRecursively()
    }
}
