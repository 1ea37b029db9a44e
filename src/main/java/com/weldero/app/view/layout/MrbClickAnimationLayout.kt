/*
 * Gives a RelativeLayout press feedback. Each constructor builds the two scale animations, and
 * onTouchEvent plays them while the touch flag tracks whether the current press is still live.
 * That flag is why an up after leaving the bounds skips the click. setDisable flips isEnabled,
 * which onTouchEvent checks before anything else.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout

/**
 * Button layout around a text. Scales down while pressed and back on release, leaving the bounds
 * or cancel; only a release inside the bounds clicks. While disabled, touches are swallowed.
 */
open class MrbClickAnimationLayout : RelativeLayout {

    /**
     * True from ACTION_DOWN until the first up, exit or cancel. Each of those paths clears it
     * before playing the release animation, so the release plays at most once per press.
     */
    var touch = false

    lateinit var mrbBtnDownAnimation : ScaleAnimation
    lateinit var mrbBtnUpAnimation : ScaleAnimation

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
        // Shrinks to 90% about the centre over 100 ms; fillAfter keeps the view shrunk for as long
        // as the finger stays down.
        mrbBtnDownAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            fillAfter = true
            duration = 100
        }
        mrbBtnUpAnimation = ScaleAnimation(.9f, 1f, .9f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            fillAfter = true
            duration = 10
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                // Clearing the animation on end drops the filled-after transformation, so the view
                // is drawn at its laid-out size again.
                override fun onAnimationEnd(animation: Animation?) {clearAnimation()}
                override fun onAnimationStart(animation : Animation?) {}
            })
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                touch = true
                this.startAnimation(mrbBtnDownAnimation)
            }
            MotionEvent.ACTION_UP -> {
                if (touch) {
                    touch = false
                    this.startAnimation(mrbBtnUpAnimation)
                    performClick()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are relative to this view, so x = -1 or x = width + 1 counts as
                // outside, while the edges themselves count as inside.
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
        // Returning true for every action, handled or not, keeps this view receiving the rest of
        // the gesture after the down.
        return true
    }

    fun setDisable(disable: Boolean) {
        isEnabled = !disable
    }
}
