/*
 * A single cell in the gift picker: it inflates layout_gift once, and assigning giftModel writes
 * the price with the currency label, the name and the gift image. setStrokeVisibility shows or
 * hides the strokeLayout frame.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList

class GiftPickerItemLayout: FrameLayout {

    constructor(context: Context?): super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        this.inflateLayout(R.layout.layout_gift, true)
    }

    fun setStrokeVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the frame's space, so toggling it does not shift the
        // cell's content.
        findViewById<FrameLayout>(R.id.strokeLayout).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Views refresh on each assignment, and null leaves what was shown before.
     */
    var giftModel: GiftModel? = null
        set(value) {
            field = value
            giftModel?.let { giftModel ->
                findViewById<TextView>(R.id.priceTextView).text = "${giftModel.price} ${context.getString(R.string.mrb_currency)}"
                findViewById<TextView>(R.id.giftNameTextView).text = giftModel.name.toString()
                giftModel.image.let { image ->
                    findViewById<ImageView>(R.id.giftImageView).loadImageList(
                            image.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE), image.stableKey)
                }
            }

        }
}
