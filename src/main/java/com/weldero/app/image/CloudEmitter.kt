/*
 * Wraps a configured emitter so that it runs at most once per cycle. start makes two emitter calls
 * against cloudView, then blocks restarts until liveTime plus emitTime milliseconds have passed.
 */
package com.weldero.app.image

import android.app.Activity
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.c.a.d

class CloudEmitter(activity: Activity, resId: Int, cloudView: View, liveTime: Long, emitingTime: Int) {

    private var emitter: d? = null
    private var emitTime: Int = 0
    /**
     * Guards start. It is set to true on start and cleared by the delayed post, so calls made in
     * between do nothing.
     */
    var isStarted = false
    private var cloudView: View? = null
    private var liveTime: Long = 0

    init {
        this.liveTime = liveTime
        this.cloudView = cloudView
        emitTime = emitingTime
        emitter = d(activity, 100, resId, liveTime).a(0.0002f, 90).a(0f, 0f, 0.3f, 0.6f).a(200L, AccelerateInterpolator()).a(1.5f, 2.5f)
    }

    fun start() {
        if (!isStarted) {
            isStarted = true

            emitter?.apply {
                a()
                a(cloudView, 80, 30, emitTime)
            }

            // Allow a new start once the emitted particles have expired
            cloudView?.postDelayed({ isStarted = false }, (liveTime + emitTime).toLong())
        }
    }
}
