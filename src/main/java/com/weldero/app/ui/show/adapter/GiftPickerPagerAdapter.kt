/*
 * Lays out gifts in a swipeable grid for picking one gift. setGifts splits the gift list into rows
 * of four, createPage builds an empty page of two stacked horizontal rows, and bindPage fills
 * those two rows from the rows list. The selection is shared state in selectedLayout, changed both
 * by taps and when a page is bound, and selectedGift reads the gift back from that layout's tag.
 * CachedPagerAdapter builds each page once per position and binds it again each time it is
 * instantiated.
 */
package com.weldero.app.ui.show.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.view.layout.GiftPickerItemLayout
import org.jetbrains.anko.onClick
import kotlin.math.ceil
import kotlin.math.min

class GiftPickerPagerAdapter : CachedPagerAdapter() {
    var selectedLayout: GiftPickerItemLayout? = null
    /**
     * Each entry is one row of at most four gifts, not one pager page; page n uses entries 2n and
     * 2n+1.
     */
    val pages: MutableList<List<GiftModel>> = mutableListOf()
    private val gifts: MutableList<GiftModel> = mutableListOf()

    val selectedGift: GiftModel? get() = selectedLayout?.tag as GiftModel?

    fun setGifts( value: List<GiftModel> ) {
        // For example, 10 gifts give three rows: indices 0 to 3, 4 to 7 and 8 to 9.
        pages.clear()
        gifts += value
        // Rows of four gifts; each page shows two rows
        val pageCount = ceil(gifts.size / 4.0).toInt()
        (0..(pageCount - 1))
                .forEach { i -> pages.add(gifts.subList(i * 4, min((i + 1) * 4, gifts.size)))}
    }

    override fun createPage(container: ViewGroup, position: Int): View {
        val  pageLayout = LinearLayout(container.context)

        pageLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pageLayout.orientation = LinearLayout.VERTICAL

        val rowParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        rowParams.weight = 1f

        val rowLayout1 = LinearLayout(container.context)
        rowLayout1.layoutParams = rowParams
        rowLayout1.orientation = LinearLayout.HORIZONTAL

        val rowLayout2 = LinearLayout(container.context)
        rowLayout2.layoutParams = rowParams
        rowLayout2.orientation = LinearLayout.HORIZONTAL

        pageLayout.addView(rowLayout1)
        pageLayout.addView(rowLayout2)

        return pageLayout
    }

    override fun bindPage(view: View, position: Int) {
        val pageLayout: LinearLayout = view as LinearLayout
        val rowLayout1: LinearLayout = pageLayout.getChildAt(0) as LinearLayout
        val rowLayout2: LinearLayout = pageLayout.getChildAt(1) as LinearLayout

        // With three rows, position 1 gets rows entry 2 in its first row and null in its second,
        // which leaves four empty items there.
        fillRow( rowLayout1, if(pages.size > (position * 2)) pages[(position * 2)] else null)
        fillRow( rowLayout2, if(pages.size > (position * 2) + 1) pages[(position * 2) + 1] else null)
    }

    fun fillRow(rowLayout: LinearLayout, giftsList: List<GiftModel>?) {
        // Clearing first lets a cached page be filled again on every bind without stacking new
        // items onto the old ones.
        rowLayout.removeAllViews()
        val itemParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        itemParams.weight = 1f
        (0..3).forEach { i ->
            val itemLayout = GiftPickerItemLayout(rowLayout.context)
            itemLayout.layoutParams = itemParams

            if (giftsList != null && i < giftsList.size) {
                itemLayout.tag = giftsList[i]
                itemLayout.giftModel = giftsList[i]
                // Moves the stroke from the previously selected item to the tapped one.
                itemLayout.onClick {
                    selectedLayout?.setStrokeVisibility(false)
                    selectedLayout = itemLayout
                    itemLayout.setStrokeVisibility(true)
                }

                // The selected gift stays selected when its page is bound again; the first gift
                // starts out selected
                if(gifts.size > 0 && (selectedGift ?: gifts[0]).itemId == itemLayout.giftModel?.itemId) {
                    itemLayout.setStrokeVisibility(true)
                    selectedLayout = itemLayout
                }
            }
            // Slots without a gift are still added, so each row keeps four cells of equal width.
            rowLayout.addView(itemLayout)
        }
    }

    /**
     * Eight gifts fit on a page, so 10 gifts give ceil(1.25) = 2 pages.
     */
    override fun getCount(): Int = ceil(gifts.size / 8.0).toInt()

}
