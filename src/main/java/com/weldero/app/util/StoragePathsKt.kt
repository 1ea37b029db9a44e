package com.weldero.app.util

import android.os.Environment
import java.io.File

private var jpgExtension = ".jpg"
private var pngExtension = ".png"
private var packageName = "com.weldero.app"
/**
 * Paths are fixed when this file is first loaded, and each ends with a separator so names can be
 * appended.
 */
private val storageRoot = "${Environment.getExternalStorageDirectory().path}${File.separator}"
private val appDataDir = "${storageRoot}${packageName}${File.separator}"
private val imageDir = "${appDataDir}image${File.separator}"

fun getJpgExtension() = jpgExtension
fun getPackageName() = packageName


fun getImageDir(): File? {
    val dir = File(imageDir)
    dir.mkdirs()
    return dir
}

fun clearImageDir() {
    getImageDir()?.listFiles()?.forEach {
        it.deleteRecursively()
    }
}
