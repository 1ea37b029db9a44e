package com.weldero.app.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

/**
 * Scales down while pressed and back on release, leaving the bounds or cancel. While a press lasts
 * it calls continuousClickFunction once a second on the UI thread, then
 * stopContinuousClickCallback once.
 */
class ContinuousClickButton : RelativeLayout {

    var touch = false
    // change to enum
    var touchAction : Int? = null
    // Counts presses, so a loop still sleeping from an earlier press ends instead of running on.
    var pressCount = 0

    lateinit var mrbBtnDownAnimation : ScaleAnimation
    lateinit var mrbBtnUpAnimation : ScaleAnimation

    lateinit var continuousClickFunction : () -> Unit
    lateinit var stopContinuousClickCallback : () -> Unit

    constructor(context: Context?) : super(context) {
        initAnimations()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAnimations()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAnimations()
    }

    fun initAnimations() {
        mrbBtnDownAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            fillAfter = true
            duration = 100
        }
        mrbBtnUpAnimation = ScaleAnimation(.9f, 1f, .9f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            fillAfter = true
            duration = 10
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                // Drops the finished animation; its held end state is the unscaled view anyway.
                override fun onAnimationEnd(animation: Animation?) {clearAnimation()}
                override fun onAnimationStart(animation : Animation?) {}
            })
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                touch = true
                this.startAnimation(mrbBtnDownAnimation)
            }
            MotionEvent.ACTION_UP -> {
                // The touch flag makes the release animation and click run at most once per press.
                // A finger that left the bounds releases without a click.
                if (touch) {
                    touch = false
                    this.startAnimation(mrbBtnUpAnimation)
                    performClick()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if(touch && (event.x < 0 || event.x > width || event.y < 0 || event.y > height)) {
                    touch = false
                    this.startAnimation(mrbBtnUpAnimation)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if(touch) {
                    touch = false
                    this.startAnimation(mrbBtnUpAnimation)
                }
            }
        }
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
