/*
 * Shows a countdown as minutes and seconds plus a localized suffix, driven by an Android
 * CountDownTimer. updateTime writes the text and stores the value in millis, which startCountDown
 * then uses as the timer's length, so updateTime must run first. The timeDown field acts as the
 * running flag.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.util.inflateLayout

class TimeDownLayout : FrameLayout {

    constructor(context: Context?): super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Each tick overwrites this, so after stopCountDown a new start resumes from the last shown
     * time, not the original value.
     */
    var millis: Long = 0
    var timeDown: CountDownTimer? = null
    fun initView(){
        this.inflateLayout(R.layout.layout_time_down, true)
    }

    fun updateTime(millis: Long): TimeDownLayout {
        this.millis = millis
        // Example: 125000 ms gives second 125, s 5, min 2, shown as "2 : 05" followed by the
        // suffix string.
        val second = (millis / 1000)
        val s = second % 60
        val min = second / 60
        val textView = findViewById<TextView>(R.id.timeTextView)
        textView.text = String.format("%d : %02d", min, s) + " " + context.getString(R.string.sometime_after_the_end)
        return this
    }


    fun startCountDown(timeDownOver: () -> Unit) {
        if (timeDown == null) {
            // Ticks come every 1000 ms.
            timeDown = object : CountDownTimer(millis, 1000) {
                override fun onFinish() {
                    // Cleared before the callback so that a startCountDown call inside
                    // timeDownOver builds a fresh timer instead of taking the cancel branch.
                    timeDown = null
                    timeDownOver()
                }

                // Each tick shows the time the timer reports as remaining.
                override fun onTick(millisUntilFinished: Long) {
                    updateTime(millisUntilFinished)
                }
            }
            timeDown!!.start()
        } else {
            // A running countdown is cancelled instead of restarted
            stopCountDown()
        }
    }

    fun stopCountDown() {
        // With no timer this only resets the field.
        timeDown?.cancel()
        timeDown = null
    }
}
