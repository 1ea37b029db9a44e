/*
 * Builds a reusable row view whose title, message, image, enter arrow, divider line and on/off
 * switch are chosen by XML attributes read once at construction. initAttributes reads every
 * attribute, recycles the array, inflates the row and sets visibility; later calls only fill in
 * content. The visibility chosen there gates bindImage and setMessage, which do nothing for hidden
 * parts. The switch keeps its state in switchOpen, and updateSwitch redraws the switch and reports
 * the new state to switchCallback.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView

import org.jetbrains.anko.onClick

class MrbItemLayout : FrameLayout {
    /**
     * Current switch state, seeded from the switchOpen attribute; assigning it directly neither
     * redraws the image nor notifies, unlike updateSwitch.
     */
    var switchOpen: Boolean = false
    /**
     * Receives the state after each updateSwitch call. It is still null while the constructor
     * runs, so the initial updateSwitch notifies no one, and only later toggles reach a callback
     * set afterwards.
     */
    var switchCallback: ((Boolean) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        // With a null attribute set, every attribute below takes its default: all flags false,
        // title and message null.
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    fun initAttributes(set: AttributeSet?) {
        // Indices below refer to positions in the R.styleable.MrbItemLayout attribute array.
        val ar = context.obtainStyledAttributes(set, R.styleable.MrbItemLayout)
        val showMessage = ar.getBoolean(R.styleable.MrbItemLayout_showMessage, false)
        val showEnterIcon = ar.getBoolean(R.styleable.MrbItemLayout_showEnterIcon, false)
        val showImage = ar.getBoolean(R.styleable.MrbItemLayout_showImage, false)
        val titleText = ar.getString(R.styleable.MrbItemLayout_itemTitle)
        val messageText = ar.getString(R.styleable.MrbItemLayout_itemMessage)
        var hideLine = ar.getBoolean(R.styleable.MrbItemLayout_hideLine, false)
        var showSwitch = ar.getBoolean(R.styleable.MrbItemLayout_showSwitch, false)
        switchOpen = ar.getBoolean(R.styleable.MrbItemLayout_switchOpen, false)
        // Every value is read before recycle, because the array must not be used once it has been
        // returned.
        ar.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_mrb_item, this)
        findViewById<SmoothCornersImageView>(R.id.imageView).visibility = if (showImage) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.enterIcon).visibility = if (showEnterIcon) View.VISIBLE else View.GONE
        findViewById<View>(R.id.lineView).visibility = if (hideLine) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.switchImageView).visibility = if (showSwitch) View.VISIBLE else View.GONE
        // Draws the switch for its initial state even when the switch is hidden.
        updateSwitch(switchOpen)
        findViewById<ImageView>(R.id.switchImageView).onClick {
            // Each tap flips the state, redraws the switch and notifies the callback.
            updateSwitch(!switchOpen)
        }

        findViewById<TextView>(R.id.messageView).apply {
            if (showMessage) {
                findViewById<TextView>(R.id.messageView).text = messageText
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.titleView).text = titleText
    }

    fun updateSwitch(open: Boolean) {
        switchOpen = open
        if (switchOpen) {
            findViewById<ImageView>(R.id.switchImageView).setImageResource(R.mipmap.on_switch_open)
        } else {
            findViewById<ImageView>(R.id.switchImageView).setImageResource(R.mipmap.on_switch_off)
        }

        switchCallback?.invoke(switchOpen)
    }

    fun bindImage(model: ImageModel?) {
        // Loads only when showImage made the image visible and a model is given, using the small
        // square size variant and the model's stableKey.
        if (findViewById<SmoothCornersImageView>(R.id.imageView).visibility == View.VISIBLE && model != null) {
            findViewById<SmoothCornersImageView>(R.id.imageView).loadImageList(model.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE), model.stableKey)
        }
    }

    fun setMessage(message: String?) {
        val messageView = findViewById<TextView>(R.id.messageView)
        // A message is written only if showMessage made the view visible; null keeps the current
        // text.
        if (message != null && messageView.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.messageView).text = message
        }
    }

    fun setMessageCount(count: Int?) {
        if (count != null) {
            // Null leaves the badge as it is. 0 or a negative count hides the badge, but its text
            // is still set: 0 hides it with text "0", and 3 shows "3".
            findViewById<TextView>(R.id.messageCountView).visibility = if (count > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.messageCountView).text = count.toString()
        }
    }

}
