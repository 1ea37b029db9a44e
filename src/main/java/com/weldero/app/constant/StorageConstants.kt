/*
 * Builds external storage paths by joining the storage root, a package folder and an image folder,
 * each ending in the platform separator.
 */
package com.weldero.app.constant

import android.os.Environment
import java.io.File

@Deprecated(message = "FileExtension")
interface StorageConstants {
    companion object StoragePaths {
        val appPackage = "com.sampleapp.app"
        /**
         * This is evaluated once, when the companion is first initialized, so the root path stays
         * fixed for the rest of the process.
         */
        val rootPath = Environment.getExternalStorageDirectory().path + File.separator
        val appPath = rootPath + appPackage + File.separator
        private val imagePath = appPath + "image" + File.separator

        private var jpgSuffix = ".jpg"
        private var pngSuffix = ".png"
    }
}
