/*
 * Puts a full-window overlay over a window's content that can show a message, a no-wifi icon and a
 * progress spinner. attachTo adds one instance as the last child of the decor view's root, or
 * returns the one already stored in that root's keyed tag, and detachFrom removes it and clears
 * the tag. The show methods return the same layout, so calls can be chained after attachTo. Each
 * one only makes an inflated child visible, and nothing in the class hides any of them again.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.weldero.app.R

class AlertLayout: FrameLayout {

    companion object {

        // The attached alert is kept in a keyed tag of the root view so it can be found again.
        fun attachTo(window: Window): AlertLayout {
            // The cast assumes the decor view's root is a ViewGroup; a root of any other type
            // makes this throw ClassCastException.
            val rootView: ViewGroup = window.decorView.rootView as ViewGroup

            // Calling attachTo again returns the overlay already stored, so a second overlay is
            // never stacked on top.
            return if (rootView.getTag(R.layout.layout_alert) is AlertLayout) {
                rootView.getTag(R.layout.layout_alert) as AlertLayout
            } else {
                val result = AlertLayout(rootView.context)

                // Adding at childCount puts the overlay last, so it draws above the window's
                // content, and MATCH_PARENT makes it cover the whole root.
                rootView.addView(result, rootView.childCount, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // Keyed by the layout id, so AlertDialogLayout's plain tag can't hide it. detachFrom clears it.
                rootView.setTag(R.layout.layout_alert, result)

                result
            }
        }

        /**
         * Has no effect when no AlertLayout is stored in the tag, so calling it twice or without
         * attachTo changes nothing.
         */
        fun detachFrom(window: Window) {
            val rootView: ViewGroup = window.decorView.rootView as ViewGroup

            if (rootView.getTag(R.layout.layout_alert) is AlertLayout) {
                rootView.removeView(rootView.getTag(R.layout.layout_alert) as AlertLayout)
                // Clearing the tag means the next attachTo builds a new overlay instead of
                // returning the one just removed.
                rootView.setTag(R.layout.layout_alert, null)
            }
        }
    }


    constructor(context: Context?): super(context) {
        this.inflateLayout()
    }

    constructor(context: Context?, attributeSet: AttributeSet?): super(context, attributeSet) {
        this.inflateLayout()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defInt: Int): super(context, attributeSet, defInt) {
        this.inflateLayout()
    }


    fun inflateLayout() {
        // Inflating with this as the parent attaches the layout_alert views as children, and the
        // findViewById calls in the show methods depend on that.
        LayoutInflater.from(this.context).inflate(R.layout.layout_alert, this)
    }


    // Consumes all touches so they don't reach the views underneath.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }


    fun showMessage(message: String): AlertLayout {
        // An empty message leaves the message view as it was, so it is neither shown nor cleared.
        if (message.isNotEmpty()) {
            this.findViewById<TextView>(R.id.messageView).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.messageView).text = message
        }

        return this
    }

    fun showMessageResource(messageId: Int): AlertLayout {
        val message = context.getString(messageId)
        return this.showMessage(message)
    }


    fun showNoWifiIcon(): AlertLayout {
        this.findViewById<ImageView>(R.id.iconImageView).visibility = View.VISIBLE
        this.findViewById<ImageView>(R.id.iconImageView).setImageResource(R.mipmap.nowifi)

        return this
    }


    fun showProgress(): AlertLayout {
        // The spinner is only ever made visible here; taking it away means removing the whole
        // overlay through detachFrom.
        this.findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE

        return this
    }
}
