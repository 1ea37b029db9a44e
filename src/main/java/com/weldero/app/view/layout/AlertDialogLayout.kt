/*
 * A full-window in-app alert that is drawn as an overlay view rather than as a system Dialog. The
 * companion create() removes any alert already stored in the window root's tag and builds a new
 * one. The chainable setters then fill in the icon, title, message and buttons. show() attaches
 * the alert over the whole window, records it in that tag and takes focus. dismiss() uses the tag
 * to find and remove it, so create, then the setters, then show must happen in that order.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.util.inflateLayout
import org.jetbrains.anko.onClick

class AlertDialogLayout : FrameLayout {
    companion object {
        /**
         * The old alert is removed but the tag still points to it until show() replaces it. The
         * new alert is not attached until show().
         */
        fun create(window: Window): AlertDialogLayout {
            val rootView = window.decorView.rootView
            val rootViewGroup = rootView as ViewGroup
            if (rootViewGroup.tag.let {
                        it != null && it is AlertDialogLayout
                    }) {
                rootViewGroup.removeView(rootViewGroup.tag as AlertDialogLayout)
            }
            return AlertDialogLayout(rootViewGroup.context, window)
        }

        /**
         * Does nothing when no alert is recorded, so calling it twice is harmless.
         */
        fun dismiss(window: Window) {
            val rootView = window.decorView.rootView
            val rootViewGroup = rootView as ViewGroup
            if (rootViewGroup.tag != null && rootViewGroup.tag is AlertDialogLayout) {
                rootViewGroup.removeView(rootViewGroup.tag as AlertDialogLayout)
                rootViewGroup.tag = null
            }
        }
    }

    /**
     * Only the Window constructor sets this. Alerts made by the XML constructors throw on show()
     * or on a default left-button tap, because the property is still uninitialized.
     */
    lateinit var parentWindow: Window
    var countDownTimer: CountDownTimer? = null

    constructor(context: Context?, window: Window) : super(context) {
        parentWindow = window
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        this.inflateLayout(R.layout.layout_alert_dialog, true)
    }

    /**
     * Consumes every touch so views under the overlay cannot be tapped while it is shown.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun create() = this

    fun setConfirmIcon(): AlertDialogLayout {
        findViewById<ImageView>(R.id.iconImageView).setImageResource(R.mipmap.confirm_icon)
        return this
    }

    fun setErrorIcon(): AlertDialogLayout {
        findViewById<ImageView>(R.id.iconImageView).setImageResource(R.mipmap.error_icon)
        return this
    }

    fun showNoWifiIcon(): AlertDialogLayout {
        findViewById<ImageView>(R.id.iconImageView).setImageResource(R.mipmap.nowifi)
        return this
    }

    fun showLeftButton(textId: Int, function: (() -> Unit)? = null): AlertDialogLayout {
        showLeftButton(context.getString(textId), function)
        return this
    }

    /**
     * With a null function the tap dismisses the alert through the elvis branch. A non-null
     * function returns Unit, not null, so dismiss is skipped and the function must close the alert
     * itself.
     */
    fun showLeftButton(text: String, function: (() -> Unit)?): AlertDialogLayout {
        findViewById<MrbClickAnimationLayout>(R.id.leftButtonLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.leftButton).text = text
        findViewById<MrbClickAnimationLayout>(R.id.leftButtonLayout).onClick {
            function?.invoke() ?: dismiss(parentWindow)
        }
        return this
    }

    /**
     * Unlike the left button, there is no default dismiss, and a null function makes the button do
     * nothing.
     */
    fun showRightButton(textId: Int, function: (() -> Unit)?): AlertDialogLayout {
        findViewById<MrbClickAnimationLayout>(R.id.rightButtonLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightButton).text = context.getString(textId)
        findViewById<MrbClickAnimationLayout>(R.id.rightButtonLayout).onClick {
            function?.invoke()
        }
        return this
    }

    fun setTitle(textId: Int): AlertDialogLayout {
        findViewById<TextView>(R.id.titleTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleTextView).text = context.getString(textId)
        return this
    }

    fun setTitle(text: String): AlertDialogLayout {
        findViewById<TextView>(R.id.titleTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleTextView).text = text
        return this
    }

    fun setMessage(textId: Int): AlertDialogLayout {
        findViewById<TextView>(R.id.messageTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.messageTextView).text = context.getString(textId)
        return this
    }

    fun setMessage(message: String?): AlertDialogLayout {
        findViewById<TextView>(R.id.messageTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.messageTextView).text = message
        return this
    }

    fun show() {
        val rootViewGroup = parentWindow.decorView.rootView as ViewGroup
        // Added as the last child, so it draws above all existing window content at full size.
        rootViewGroup.addView(this, rootViewGroup.childCount, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootViewGroup.tag = this
        // Focus is needed so dispatchKeyEventPreIme receives key events, including back, while the
        // alert is up.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus()
    }

    /**
     * Any key event, not only back, dismisses the alert and is consumed, so keys never reach the
     * views underneath.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        dismiss(parentWindow)
        return true
    }
}
