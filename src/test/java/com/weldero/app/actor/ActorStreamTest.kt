/*
 * Robolectric tests of the actor's streaming screen. Each test builds an Actor that opens a show,
 * then reads private fields of the camera streaming manager through field to check its stream,
 * camera, filter and streaming flag. It also clicks buttons on the fragment's view. The After
 * method stops the Actor only when one was built.
 */
package com.weldero.app.actor

import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import com.pili.pldroid.streaming.CameraStreamingSetting.VIDEO_FILTER_TYPE
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.ui.share.fragment.ShareFragment
import com.weldero.app.ui.web.fragment.WebViewFragment
import com.weldero.app.wxapi.WXEntryActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActorStreamTest {
    private lateinit var actor: Actor

    @After
    fun stop() {
        if (::actor.isInitialized) actor.stop()
    }

    /** The camera streams the show's stream through the DNS manager under the actor's overlay. */
    @Test
    fun theCameraStreamsTheShowsStreamUnderTheOverlay() {
        actor = Actor()
        val streaming = actor.activity.cameraStreamingManager
        val profile = streaming.field("profile")!!
        // The stream's JSON id must equal the show's item id, which ties the camera's output to
        // this show.
        assertEquals(actor.id, (profile.field("stream")!!.field("json") as JSONObject).getString("id"))
        assertNotNull(profile.field("dnsManager"))
        // The flag is polled because it may only turn true after the looper has run.
        assertTrue(Host.waitFor { streaming.field("streaming") == true })
        // in the background the camera stops streaming, and streams again on return
        actor.screen.pause()
        assertTrue(Host.waitFor { streaming.field("streaming") == false })
        actor.screen.resume()
        assertTrue(Host.waitFor { streaming.field("streaming") == true })
        // The beauty filter must still be set after the pause and resume.
        assertEquals(VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY, streaming.field("videoFilterType"))
        // Masks the window flags so that only FLAG_KEEP_SCREEN_ON is tested.
        assertTrue(actor.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(actor.fragment.isResumed && actor.fragment.view!!.isShown)
    }

    /** Switch camera, beauty off and on, the top-rank page opened and closed, a WeChat share. */
    @Test
    fun cameraBeautyTopRankAndShare() {
        actor = Actor()
        val streaming = actor.activity.cameraStreamingManager
        val view = actor.fragment.view!!
        // Camera 1 is the front camera, since Actor registers each camera with its facing equal to
        // its index.
        assertEquals(1, streaming.field("cameraId"))
        view.findViewById<View>(R.id.changeCameraBtn).performClick()
        assertTrue(Host.waitFor { streaming.field("cameraId") == 0 })
        val beauty = view.findViewById<CheckBox>(R.id.switchVideoFilterBtn)
        beauty.performClick()
        // The checkbox toggles the filter between none and beauty, so the second click brings back
        // beauty.
        assertTrue(Host.waitFor { streaming.field("videoFilterType") == VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE })
        beauty.performClick()
        assertTrue(Host.waitFor { streaming.field("videoFilterType") == VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY })

        view.findViewById<View>(R.id.topRankBtn).performClick()
        var page: WebViewFragment? = null
        // The cast to a nullable WebViewFragment gives null until the container holds the
        // fragment, and waitFor keeps polling until then.
        assertTrue(Host.waitFor { page = actor.activity.supportFragmentManager.findFragmentById(R.id.topRankFragmentContainerLayout) as WebViewFragment?; page?.isVisible == true })
        // The page's URL argument must end with the top-rank path followed directly by the show
        // id.
        assertTrue(page!!.arguments!!.getString(ExtraKey.URL.name)!!.endsWith("/web/LiveShowTopRank" + actor.id))
        view.findViewById<View>(R.id.topRankCloseLayout).performClick()
        // Closing removes the fragment, which isAdded then reports as false.
        assertTrue(Host.waitFor { !page!!.isAdded })

        view.findViewById<View>(R.id.shareBtn).performClick()
        var share: ShareFragment? = null
        assertTrue(Host.waitFor { share = actor.activity.supportFragmentManager.fragments?.filterIsInstance<ShareFragment>()?.firstOrNull(); share?.view != null })
        share!!.view!!.findViewById<View>(R.id.wechatShareLayout).performClick()
        // The share must start WXEntryActivity as the next activity.
        assertTrue(Host.next() is WXEntryActivity)
        // The server must record exactly one share click for the actor's user.
        assertTrue(Host.waitFor { Host.server.shareClicks(actor.user.user.itemId) == 1 })
    }
}
