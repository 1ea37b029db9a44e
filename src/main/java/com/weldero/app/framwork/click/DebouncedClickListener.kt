/*
 * Wraps a click callback so that taps coming less than 500 ms apart run it only once.
 */
package com.weldero.app.framwork.click

import android.view.View

class DebouncedClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    private val intervalMillis = 500L
    private var lastClickTime: Long = 0L

    override fun onClick(v: View?) {
        val clickTime = System.currentTimeMillis()
        if (clickTime - lastClickTime > intervalMillis) {
            listener(v)
        }
        // This is set even on suppressed clicks, so taps at 1000, 1300 and 1700 ms fire only the
        // first.
        lastClickTime = clickTime
    }
}
