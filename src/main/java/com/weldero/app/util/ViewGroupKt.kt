/*
 * Inflates a layout with this ViewGroup as parent, so its layout params apply; it is attached only
 * when attachToRoot is true.
 */
package com.weldero.app.util

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflateLayout(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this.context).inflate(layoutRes, this, attachToRoot)
}
