package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.weldero.app.R
import com.weldero.app.R.styleable as StyleIds
import com.weldero.app.R.id as ViewIds
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView

import org.jetbrains.anko.onClick

class MrbItemLayout : FrameLayout {
    var switchOpen: Boolean = false
    var switchCallback: ((Boolean) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    fun initAttributes(set: AttributeSet?) {
        // Indices below refer to positions in the StyleIds.MrbItemLayout attribute array.
        val ar = context.obtainStyledAttributes(set, StyleIds.MrbItemLayout)
        val showMessage = ar.getBoolean(2, false)
        val showEnterIcon = ar.getBoolean(0, false)
        val showImage = ar.getBoolean(1, false)
        val titleText = ar.getString(4)
        val messageText = ar.getString(3)
        var hideLine = ar.getBoolean(5, false)
        var showSwitch = ar.getBoolean(6, false)
        switchOpen = ar.getBoolean(7, false)
        ar.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_mrb_item, this)
        findViewById<SmoothCornersImageView>(ViewIds.imageView).visibility = if (showImage) View.VISIBLE else View.GONE
        findViewById<ImageView>(ViewIds.enterIcon).visibility = if (showEnterIcon) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.lineView).visibility = if (hideLine) View.GONE else View.VISIBLE
        findViewById<ImageView>(ViewIds.switchImageView).visibility = if (showSwitch) View.VISIBLE else View.GONE
        // Runs during construction, before any switchCallback can be assigned, so the initial
        // state fires no callback.
        updateSwitch(switchOpen)
        // Each tap flips the state and notifies the callback with the new value.
        findViewById<ImageView>(ViewIds.switchImageView).onClick {
            updateSwitch(!switchOpen)
        }

        findViewById<TextView>(ViewIds.messageView).apply {
            if (showMessage) {
                findViewById<TextView>(ViewIds.messageView).text = messageText
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(ViewIds.titleView).text = titleText
    }

    /**
     * Always invokes the callback, even when open equals the current state.
     */
    fun updateSwitch(open: Boolean) {
        switchOpen = open
        if (switchOpen) {
            findViewById<ImageView>(ViewIds.switchImageView).setImageResource(R.mipmap.on_switch_open)
        } else {
            findViewById<ImageView>(ViewIds.switchImageView).setImageResource(R.mipmap.on_switch_off)
        }

        switchCallback?.invoke(switchOpen)
    }

    /**
     * Loads only when the image is visible and a model is given. Otherwise the call is a no-op.
     */
    fun bindImage(model: ImageModel?) {
        if (findViewById<SmoothCornersImageView>(ViewIds.imageView).visibility == View.VISIBLE && model != null) {
            // Requests the small square size and passes stableKey along with the URL list.
            findViewById<SmoothCornersImageView>(ViewIds.imageView).loadImageList(model.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE), model.stableKey)
        }
    }

    fun setMessage(message: String?) {
        val messageView = findViewById<TextView>(ViewIds.messageView)
        // Ignored for a null message or when the message view is hidden.
        if (message != null && messageView.visibility == View.VISIBLE) {
            findViewById<TextView>(ViewIds.messageView).text = message
        }
    }

    fun setMessageCount(count: Int?) {
        // Null leaves the badge untouched. Zero or a negative count hides it, though its text is
        // still updated.
        if (count != null) {
            findViewById<TextView>(ViewIds.messageCountView).visibility = if (count > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(ViewIds.messageCountView).text = count.toString()
        }
    }

}
