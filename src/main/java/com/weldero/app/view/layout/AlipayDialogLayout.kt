/*
 * Shows a payment prompt overlay with a currency count and a price, and passes a tap on the pay
 * area to a stored callback. The overlay is closed by setting it to GONE, either from the close
 * icon or from any key event dispatched before the IME, so the view stays in the hierarchy.
 * setTitle and setMessage make it focusable and request focus, so that pre-IME key events are
 * routed to it.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.setClickHandler
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch

class AlipayDialogLayout: FrameLayout {

    /**
     * Stays null until bindClickToPayCallback is called; a pay tap before then does nothing.
     */
    var clickToPayCallback: (() -> Unit)? = null


    constructor(context: Context?): super(context) {
        this.inflateLayout()
    }

    constructor(context: Context?, attributeSet: AttributeSet?): super (context, attributeSet) {
        this.inflateLayout()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
        this.inflateLayout()
    }


    fun inflateLayout() {
        this.inflateLayout(R.layout.layout_alipay_dialog, true)

        this.findViewById<RelativeLayout>(R.id.payLayout).setClickHandler {
            if (this.clickToPayCallback != null) {
                this.clickToPayCallback!!()
            }
        }

        // Swallow touches on the alert so they don't close or pass through it.
        this.findViewById<RelativeLayout>(R.id.payAlertLayout).onTouch { _, _ -> true }

        this.findViewById<ImageView>(R.id.closeAlertImageView).onClick {
            // Hiding the view instead of removing it keeps the view and its callback, so it can be
            // shown again by changing its visibility.
            this@AlipayDialogLayout.visibility = View.GONE
        }
    }


    /**
     * Formats amount into the recharge_some_mrb_currency string for the title, then takes focus so
     * a key press can hide the dialog.
     */
    fun setTitle(amount: Int) {
        findViewById<TextView>(R.id.mrbCurrencyCountTextView)
                .text = context.getString(R.string.recharge_some_mrb_currency, amount)

        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus()
    }


    /**
     * Takes focus with the same steps as setTitle, so either call on its own lets the dialog
     * receive key events.
     */
    fun setMessage(price: Int) {
        this.findViewById<TextView>(R.id.amountTextView)
                .text = context.getString(R.string.payment_amount, price)

        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus()
    }


    fun bindClickToPayCallback(clickToPayCallback: () -> Unit) {
        this.clickToPayCallback = clickToPayCallback
    }


    /**
     * Any key, not just back, hides the dialog. Returning true consumes the event, so it never
     * reaches the IME or any other view.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        this.visibility = View.GONE

        return true
    }
}
