/*
 * Shows one incoming gift as an animated banner: the sender's name and avatar, the gift's image
 * and name, and a multiplier count. A caller binds a LiveShowGiftModel with bindGift, sets both
 * callbacks, then calls playLeftInAnimation. When the slide-in ends, startCountAnimation pulses
 * the count label once per unit and calls checkGiftListFunction when it finishes.
 * playGiftAnimation drifts the banner up while fading it, hides it, and then either slides in a
 * replacement gift or calls checkGiftListFunctionWhenAnimationEnd. isStart blocks a second
 * slide-in while a banner is still in play.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.LiveShowGiftModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView
import com.weldero.app.view.widget.StrokeTextView

class GiftAnimationLayout: FrameLayout {

    /**
     * Called when the count animation ends; it must be set before then, or reading the lateinit
     * property throws.
     */
    lateinit var checkGiftListFunction: () -> Unit
    /**
     * Called when the exit animation ends with no follow-up gift to show; it must be set before
     * then.
     */
    lateinit var checkGiftListFunctionWhenAnimationEnd: () -> Unit
    /**
     * Set when a slide-in starts and cleared only when the exit animation ends, so
     * playLeftInAnimation calls in between are ignored.
     */
    var isStart = false
    var liveShowGiftModel: LiveShowGiftModel? = null

    var leftInAnimation = AnimationUtils.loadAnimation(context, R.anim.view_left_in)
    /**
     * Shrinks the count label from double size to normal about its center, with one run per
     * counted unit.
     */
    var countAnimation: ScaleAnimation = ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    var animationSet: AnimationSet = AnimationSet(true)
    /**
     * Moves the banner 300 pixels up while alphaAnimation fades it out.
     */
    var translateAnimation: TranslateAnimation = TranslateAnimation(0f, 0f, 0f, -300f)
    var alphaAnimation: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)

    constructor(context: Context?): super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        this.inflateLayout(R.layout.layout_gift_animation, true)
        // Stays hidden until startCountAnimation shows it, and the exit animation hides it again.
        visibility = View.INVISIBLE
        findViewById<StrokeTextView>(R.id.countTextView).typeface = AppApplication.requireInstance().typeFace

        countAnimation.repeatMode = -1
        countAnimation.duration = 200

        // Chains the count animation to the end of the slide-in.
        leftInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationRepeat(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                startCountAnimation()
            }
        })

        translateAnimation.duration = 300
        alphaAnimation.duration = 300
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
    }

    fun bindGift(liveShowGiftModel: LiveShowGiftModel): GiftAnimationLayout {
        this.liveShowGiftModel = liveShowGiftModel

        liveShowGiftModel.sender?.let {
            findViewById<TextView>(R.id.userNameView).text = it.nickname
            it.avatarImage?.let { image ->
                findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(
                        image.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE), image.stableKey)
            }
        }

        liveShowGiftModel.gift.image.let {
            findViewById<ImageView>(R.id.giftImageView).loadImageList(
                    it.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE), it.stableKey)
        }
        findViewById<TextView>(R.id.giftNameTextView).text = liveShowGiftModel.gift.name

        // Cleared so the previous gift's count does not show before startCountAnimation writes the
        // new one.
        findViewById<StrokeTextView>(R.id.countTextView).text = ""

        return this
    }

    fun withCheckGiftListFunction(checkGiftListFunction: () -> Unit): GiftAnimationLayout {
        this.checkGiftListFunction = checkGiftListFunction
        return this
    }

    fun withCheckGiftListFunctionWhenAnimationEnd(checkGiftListFunctionWhenAnimationEnd: () -> Unit): GiftAnimationLayout {
        this.checkGiftListFunctionWhenAnimationEnd = checkGiftListFunctionWhenAnimationEnd
        return this
    }

    fun playLeftInAnimation() {
        if (!isStart) {
            isStart = true
            startAnimation(leftInAnimation)
        }
    }

    // Counts up from rushCounterStart, one step per repeat of the count animation
    fun startCountAnimation() {
        liveShowGiftModel?.let {
            visibility = View.VISIBLE
            // One run plus realRushCounter - 1 repeats gives realRushCounter pulses;
            // realRushCounter 3 and rushCounterStart 5 show x5, x6, x7 over 600 ms. A
            // realRushCounter of 0 gives -1, which is Animation.INFINITE.
            countAnimation.repeatCount = it.realRushCounter - 1
            var countStart: Int = it.rushCounterStart

            findViewById<StrokeTextView>(R.id.countTextView).startAnimation(countAnimation)
            findViewById<StrokeTextView>(R.id.countTextView).text = "x$countStart"
            // The listener captures countStart, so each repeat advances it by one from the start
            // value.
            countAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }
                override fun onAnimationRepeat(p0: Animation?) {
                    countStart++
                    findViewById<StrokeTextView>(R.id.countTextView).text = "x$countStart"
                }
                override fun onAnimationEnd(p0: Animation?) {
                    checkGiftListFunction()
                }
            })
        }
    }

    /**
     * A giftModel, when given, replaces the bound model; with fromLeft it is also bound and slid
     * in after the exit ends.
     */
    fun playGiftAnimation(fromLeft: Boolean, giftModel: LiveShowGiftModel? = null) {
        if (giftModel != null) {
            this.liveShowGiftModel = giftModel
        }
        // Both parts get the same offset: 0 when fromLeft, otherwise both wait 1000 ms before the
        // 300 ms move and fade.
        translateAnimation.startOffset = if (fromLeft) {
            0
        } else {
            1000
        }
        alphaAnimation.startOffset = if (!fromLeft) {
            1000
        } else {
            0
        }

        startAnimation(animationSet)

        animationSet.setAnimationListener(object :Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                isStart = false
                visibility = View.INVISIBLE
                // Only a fromLeft call with a new model goes on to the next banner; every other
                // case hands control back to the caller.
                if (fromLeft && giftModel != null) {
                    bindGift(giftModel).playLeftInAnimation()
                } else {
                    checkGiftListFunctionWhenAnimationEnd()
                }
            }

            override fun onAnimationStart(p0: Animation?) {

            }
        })
    }
}
