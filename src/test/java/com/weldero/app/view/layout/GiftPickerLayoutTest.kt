/*
 * Builds a GiftPickerLayout in a bare Robolectric activity, fills it with 32 gifts, picks one on
 * the last pager page and checks that the pick survives moving back to an earlier page.
 */
package com.weldero.app.view.layout

import android.app.Activity
import android.support.v4.view.ViewPager
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.show.Watch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftPickerLayoutTest {

    @Test
    fun aGiftChosenOnTheLastPageStaysChosenWhenTheFirstPagesAreMadeAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = GiftPickerLayout(activity).also { activity.setContentView(it) }
        // 32 gifts: four pages of two rows of four
        picker.setGiftModelList((1..32).map { GiftModel("gift$it", it, "Gift $it", ImageModel("image$it", 96, 96, listOf("file:///none")), true, false, "", true, false) })
        val pager = picker.findViewById<ViewPager>(R.id.giftViewPager)
        Host.waitFor(200) { false }
        assertEquals("gift1", picker.getCheckedGift()?.itemId)

        // straight to the last page, before the third was made
        pager.setCurrentItem(3, false)
        // With eight gifts a page, page index 3 holds gift25 to gift32, so gift25 is its first
        // item.
        Watch.find(pager) { it is GiftPickerItemLayout && it.giftModel?.itemId == "gift25" }!!.performClick()
        assertEquals("gift25", picker.getCheckedGift()?.itemId)
        // ViewPager keeps one page on each side by default, so at index 3 the first two pages are
        // gone and this makes them again.
        pager.setCurrentItem(1, false)
        assertEquals("gift25", picker.getCheckedGift()?.itemId)
    }
}
