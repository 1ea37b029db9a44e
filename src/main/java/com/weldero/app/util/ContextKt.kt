/*
 * Context extensions for screen size, the soft keyboard, the image cache folder, long toasts and
 * the current network type; the cache-folder function depends on getImageDir from the storage-path
 * helpers.
 */
package com.weldero.app.util

import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.weldero.app.constant.NetworkType
import com.weldero.app.constant.StorageConstants
import org.jetbrains.anko.connectivityManager
import org.jetbrains.anko.inputMethodManager
import java.io.File

fun Context.getScreenSize(): Point {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()
    // Fills the Point from the default display: x is the width and y is the height, in pixels.
    wm.defaultDisplay.getSize(size)

    return size
}

fun Context.getScreenWidth(): Int {
    return getScreenSize().x
}

fun Context.showKeyboard(view: View) {
    // The keyboard is requested only when the view takes focus; otherwise nothing happens.
    if (view.requestFocus()) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Context.hideKeyboard(view: View) {
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun Context.getImageCacheDir(): File? {
    // getImageDir already calls mkdirs, so this second call does nothing more; the non-null
    // assertion throws if it ever returns null.
    val cacheDir = getImageDir()!!
    cacheDir.mkdirs()
    return cacheDir
}

fun Context.showToast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
}

fun Context.getNetworkType(): NetworkType {
    val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
    // A null active network gives a null type and so DISCONNECT; any type other than Wi-Fi or
    // mobile also maps to DISCONNECT.
    when (activeNetwork?.type) {
        ConnectivityManager.TYPE_WIFI -> return NetworkType.WIFI
        ConnectivityManager.TYPE_MOBILE -> return NetworkType.MOBILE
        else -> return NetworkType.DISCONNECT
    }
}
