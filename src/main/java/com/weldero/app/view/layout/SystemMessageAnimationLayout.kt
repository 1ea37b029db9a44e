/*
 * Plays a queue of text messages one at a time. showMessage slides the text in, then the whole
 * view fades out, and the end of the fade asks the after-repeat function for the next message. The
 * before-repeat function, checked when the slide-in ends, picks a short 500 ms hold when it
 * returns true and a 2000 ms hold otherwise. Both functions must be set before the first slide-in
 * ends.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.util.inflateLayout

class SystemMessageAnimationLayout : FrameLayout {
    /**
     * Property initializers run after the FrameLayout constructor, so context is available here;
     * the timing of the slide-in comes from the animation resource.
     */
    val leftInAnimation = AnimationUtils.loadAnimation(context, R.anim.view_left_in)
    val alphaAnimation = AlphaAnimation(1f, 0f)

    lateinit var checkMessageListAfterRepeatFunction: (() -> String?)
    lateinit var checkMessageListBeforeRepeatFunction: (() -> Boolean)

    /**
     * True from showMessage until the fade ends; it drops to false just before the next message,
     * if there is one, starts.
     */
    var animationStart = false

    val SHOW_ANIMATION_TIME : Long = 300
    val HOLD_TIME : Long = 2000
    val HIDE_TIME : Long = 500

    fun setAfterRepeatCheck(checkMessageListFunction : () -> String?){
        this.checkMessageListAfterRepeatFunction = checkMessageListFunction
    }

    fun setBeforeRepeatCheck(checkMessageListFunction: () -> Boolean){
        this.checkMessageListBeforeRepeatFunction = checkMessageListFunction
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The forActor attribute, false when it is absent or there is no context, picks which
        // message layout is inflated.
        val a = context?.obtainStyledAttributes(attrs, R.styleable.SystemMessageAnimationLayout, 0, 0)
        val forActor : Boolean? = a?.getBoolean(R.styleable.SystemMessageAnimationLayout_forActor, false)
        a?.recycle()
        setupView(forActor?:false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context?.obtainStyledAttributes(attrs, R.styleable.SystemMessageAnimationLayout, defStyleAttr, 0)
        val forActor : Boolean? = a?.getBoolean(R.styleable.SystemMessageAnimationLayout_forActor, false)
        a?.recycle()
        setupView(forActor?:false)
    }

    constructor(context: Context?, forActor : Boolean = false) : super(context) {
        setupView(forActor)
    }

    fun setupView(forActor : Boolean){
        if (forActor)
            this.inflateLayout(R.layout.layout_animation_system_message_for_actor,true)
        else
            this.inflateLayout(R.layout.layout_animation_system_message,true)

        alphaAnimation.duration = SHOW_ANIMATION_TIME

        leftInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Example: with the check false, the text stays for 2000 ms and then fades over
                // 300 ms; with it true, the fade begins after 500 ms.
                alphaAnimation.startOffset = if (checkMessageListBeforeRepeatFunction.invoke()) HIDE_TIME else HOLD_TIME
                this@SystemMessageAnimationLayout.startAnimation(alphaAnimation)
           }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                animationStart = false
                // A null result ends the cycle, because showMessage ignores null.
                showMessage(checkMessageListAfterRepeatFunction.invoke() )
           }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    public fun showMessage(s :String?) {
        if (s != null){
            animationStart = true
            findViewById<TextView>(R.id.messageTextView).text = s
            startAnimation(leftInAnimation)
        }
    }
}
