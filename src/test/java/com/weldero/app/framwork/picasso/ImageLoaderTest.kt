/*
 * Robolectric test of loadImageList falling back along a list of image URLs. The image comes from
 * the gift list returned when a show opens. A server path with no image is placed first, and the
 * view is polled until it holds a BitmapDrawable, which only a later URL can supply.
 */
package com.weldero.app.framwork.picasso

import android.graphics.drawable.BitmapDrawable
import com.weldero.app.Host
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.get
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    /** A list of addresses for one image, the first of them failing, shown in one of the app's image views. */
    @Test
    fun aFailedAddressFallsBackToTheNextOne() {
        val image = Host.api(Host.other().ticket, LiveShowService::class.java).liveOpen("Show").get().giftList.first().image
        val view = SmoothCornersImageView(RuntimeEnvironment.getApplication())
        // getUrlTemplateList is asked for 96 by 96; the failing URL goes ahead of its results, and
        // stableKey is passed alongside.
        view.loadImageList(listOf(Host.server.url() + "file/image/none") + image.getUrlTemplateList(96, 96)!!, image.stableKey)
        assertTrue(Host.waitFor { view.drawable is BitmapDrawable })
    }
}
