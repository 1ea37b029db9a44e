package com.weldero.app.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.weldero.app.view.layout.MrbClickAnimationLayout
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

/**
 * Scales down while pressed like MrbClickAnimationLayout. While a press lasts
 * it calls continuousClickFunction once a second on the UI thread, then
 * stopContinuousClickCallback once.
 */
class ContinuousClickButton : MrbClickAnimationLayout {

    // change to enum
    @Volatile var touchAction : Int? = null
    // Counts presses, so a loop still sleeping from an earlier press ends instead of running on.
    @Volatile var pressCount = 0

    lateinit var continuousClickFunction : () -> Unit
    lateinit var stopContinuousClickCallback : () -> Unit

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The press animation and the click are the base layout's.
        super.onTouchEvent(event)
        // Every event updates touchAction, which the repeat loop polls. Only ACTION_DOWN starts a
        // loop, and only UP or CANCEL ends it; leaving the bounds does not.
        touchAction = event.action
        startContinuousClick()
        // Returning true keeps MOVE and UP events for this gesture coming here.
        return true
    }

    fun startContinuousClick() {
        if(touchAction == MotionEvent.ACTION_DOWN) {
            val press = ++pressCount
            async {
                // The first call is immediate, and the state is checked again only after each
                // sleep. Held for 2.5 s, it calls at 0, 1 and 2 s, with the stop callback near 3
                // s.
                while(press == pressCount && touchAction != MotionEvent.ACTION_UP && touchAction != MotionEvent.ACTION_CANCEL) {
                    uiThread {
                        continuousClickFunction()
                    }
                    Thread.sleep(1000)
                }
                uiThread {
                    stopContinuousClickCallback()
                }
            }
        }
    }

    /**
     * Must run before the first press; unset lateinit callbacks throw on the UI thread.
     */
    fun setCallbacks(continuousClickFunction : () -> Unit, stopContinuousClickCallback : () -> Unit) {
        this.continuousClickFunction = continuousClickFunction
        this.stopContinuousClickCallback = stopContinuousClickCallback
    }

}
