/*
 * Shows one gift-history row in a RecyclerView. The factory inflates the row layout, and bind
 * fills in the count, the sender nickname and the gift image from a GiftHistoryModel.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.billing.model.GiftHistoryModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.StrokeTextView

class GiftHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {

        fun create(parent: ViewGroup): GiftHistoryViewHolder {
            val parentView = parent.inflateLayout(R.layout.recycler_item_gift_history)
            return GiftHistoryViewHolder(parentView)
        }
    }

    private var giftHistory: GiftHistoryModel? = null

    @Suppress("unused")
    fun bind(giftHistoryModel: GiftHistoryModel?) {
        this.giftHistory = giftHistoryModel

        // A null model leaves the views showing whatever an earlier bind set, because nothing is
        // cleared.
        giftHistoryModel?.let {
            // The count gets an "x " prefix, so a count of 3 reads "x 3".
            itemView.findViewById<StrokeTextView>(R.id.giftCountView).text = "x ${it.count}"
            itemView.findViewById<TextView>(R.id.userNameView).text = it.sender.nickname.toString()
            val image = it.gift.image
            // The gift image is loaded from URL templates for the square middle size, with its
            // stableKey passed alongside.
            itemView.findViewById<ImageView>(R.id.giftImageView).loadImageList(image.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE),
                    image.stableKey)
        }
    }
}
