/*
 * Shows a banner over an activity's content view that slides in from the top, hides itself after a
 * delay and then removes itself. getOrCreate returns the layout held in the content view's tag, or
 * a new one; callers fill it through the chaining setters and then call addToParent. The first
 * layout pass starts the slide-in, and the end of the slide-in starts a five second background
 * wait. That wait ends in the slide-out unless a tap has cleared timeDownToHide, and removal
 * always goes through detach, which also clears the tag.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.async
import org.jetbrains.anko.onClick
import org.jetbrains.anko.uiThread

class NotificationLayout : FrameLayout {
    lateinit var parentView :ViewGroup

    /**
     * Non-null while the slide-in runs; together with tophideAnimation it decides when taps on the
     * root are accepted.
     */
    var topInAnimation : TranslateAnimation? = null
    var tophideAnimation : TranslateAnimation? = null
    /**
     * Cleared by a tap or by the action button so that the delayed check does not start another
     * slide-out.
     */
    var timeDownToHide : Boolean = true
    var firstAdd :Boolean = true

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    constructor(context: Context?, parent: ViewGroup) : super(context){
        this.parentView = parent
        initView()
    }

    fun initView(){
        this.inflateLayout(R.layout.layout_notification,true)

        // The visibility is only compared here; the result is not used.
        findViewById<RelativeLayout>(R.id.notificationContainerLayout).visibility == View.INVISIBLE

        // This listener stays registered and fires on every layout pass; firstAdd lets only the
        // first pass start the slide-in.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (firstAdd){
                firstAdd = false
                animateIn()
            }
        }
        findViewById<RelativeLayout>(R.id.rootLayout).onClick (HideOnClickListener())
    }

    private inner class HideOnClickListener : (View?) -> Unit {
        override fun invoke(v: View?) {
            // Taps count only after the slide-in ends and before any slide-out starts, since
            // tophideAnimation is never set back to null.
            if (topInAnimation == null && tophideAnimation == null){
                timeDownToHide = false
                animateOut()
            }
        }
    }

    private fun animateIn(){
        // Moves the container from one full height of its own above its place down to its place in
        // 300 ms.
        topInAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        topInAnimation?.duration = 300
        topInAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the field here is what makes taps on the root take effect.
                topInAnimation = null
                scheduleHide()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        findViewById<RelativeLayout>(R.id.notificationContainerLayout).startAnimation(topInAnimation)
    }

    private class HideDelayTask(private val layout : NotificationLayout) : (AnkoAsyncContext<NotificationLayout>) -> Unit {

        override fun invoke(ctx: AnkoAsyncContext<NotificationLayout>) {
            // Runs off the UI thread through Anko's async, so the five second wait does not block
            // drawing or input.
            Thread.sleep(5000)
            ctx.uiThread(HideCallback(this))
        }

        private class HideCallback(private val task : HideDelayTask) : (NotificationLayout) -> Unit{
            override fun invoke(layout: NotificationLayout) {
                // Uses the layout captured by the task; a false flag means a tap or the action
                // button already started hiding.
                if (task.layout.timeDownToHide)
                    task.layout.animateOut()
            }
        }
    }

    private fun scheduleHide(){
        async(HideDelayTask(this))
    }

    private fun animateOut(){
        // The reverse move, up by its own height in 200 ms, after which the banner is removed from
        // the parent.
        tophideAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
        )
        tophideAnimation?.duration = 200
        tophideAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }
            override fun onAnimationEnd(animation: Animation?) {
                detach(parentView)
            }
            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        findViewById<RelativeLayout>(R.id.notificationContainerLayout).startAnimation(tophideAnimation)
    }


    fun setTitle(title : String) : NotificationLayout{
        // Each setter shows its view and returns this for chaining; views that are never set keep
        // the visibility from the inflated layout.
        findViewById<TextView>(R.id.notificationTitleTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.notificationTitleTextView).text = title
        return this
    }

    fun setMessage(message : String) : NotificationLayout{
        findViewById<TextView>(R.id.notificationMessageTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.notificationMessageTextView).text = message
        return this
    }

    fun setButton(s :String?, onClickFunction : () -> Unit) : NotificationLayout{
        // A null label leaves the button untouched and drops the callback.
        if (s != null){
            findViewById<Button>(R.id.notificationBtn).visibility = View.VISIBLE
            findViewById<Button>(R.id.notificationBtn).text = s
            findViewById<Button>(R.id.notificationBtn).onClick ( ActionClickListener(onClickFunction) )
        }
        return this
    }

    fun setIcon(imageModel: ImageModel) : NotificationLayout{
        findViewById<SmoothCornersImageView>(R.id.notificationIconImageView).loadImageList(
            imageModel.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE),imageModel.stableKey, R.color.gray_979797)
        return this
    }

    private inner class ActionClickListener(private val onClickFunction: () -> Unit) : (View?) -> Unit {
        override fun invoke(v: View?) {
            // Removes the banner at once, without the slide-out, and stops the timer from
            // animating it before the caller's action runs.
            timeDownToHide = false
            detach(parentView)
            onClickFunction.invoke()
        }
    }

    companion object {
        fun getOrCreate(window:Window ) : NotificationLayout {
            val parentView = window.findViewById<View>(android.R.id.content) as ViewGroup
            val tag = parentView.tag
            // A new layout is returned unattached and is only tagged once addToParent runs.
            return if (tag != null && tag is NotificationLayout) {
                tag
            } else {
                NotificationLayout(parentView.context, parentView)
            }
        }

        fun detach(parentView : ViewGroup){
            val tag = parentView.tag
            // Removes whichever banner the tag holds, which need not be the caller, and clears the
            // tag so that getOrCreate builds a new one next time.
            if (tag != null && tag is NotificationLayout) {
                parentView.removeView(tag)
                parentView.tag = null
            }
        }
    }

    fun addToParent(){
        val notificationLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Index childCount adds the banner after all existing children, so it draws on top and
        // fills the content view.
        parentView.addView(this, parentView.childCount, notificationLayoutParams)
        parentView.tag = this
    }
}
