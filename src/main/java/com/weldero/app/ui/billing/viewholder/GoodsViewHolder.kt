/*
 * Shows one goods entry in a recycler row and turns a tap on that row into a payment request.
 * Assigning goods fills the amount, price and allowance views. The click listener is set up at
 * construction but reads goods only at tap time, so tapping a row that has no goods posts nothing.
 */
package com.weldero.app.ui.billing.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.data.billing.model.GoodsModel
import com.weldero.app.event.AlipayEvent
import com.weldero.app.util.inflateLayout
import com.weldero.app.view.widget.StrokeTextView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): GoodsViewHolder {
            return GoodsViewHolder(parent.inflateLayout(R.layout.recycler_item_goods))
        }
    }

    /**
     * Assigning null leaves the previous texts on screen, because the views are written only for a
     * non-null value.
     */
    var goods: GoodsModel? = null
        set(value) {
            field = value

            if (value != null) {
                itemView.findViewById<StrokeTextView>(R.id.amountView).text = "x ${value.amount}"
                itemView.findViewById<TextView>(R.id.priceView).text = "¥ ${value.price}"

                // An allowance of 0 hides the label. Any other value, e.g. 5, shows the label with
                // 5 formatted into give_mrb_currency_number.
                if (value.allowance == 0) {
                    itemView.findViewById<TextView>(R.id.allowanceTextView).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.allowanceTextView).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.allowanceTextView).text = itemView.context.getString(R.string.give_mrb_currency_number, value.allowance)
                }
            }
        }

    init {
        // Posts the bound goods, if any, as a payment request
        itemView.onClick {
            val bus = EventBus.getDefault()
            goods?.let { bus.post(AlipayEvent(it)) }
        }
    }

    /**
     * Independent of goods: the image stays as set until this is called again.
     */
    fun setBananaImage(resId: Int) {
        itemView.findViewById<ImageView>(R.id.bananaImageView).setImageResource(resId)
    }
}
