/*
 * A Robolectric test of the profile page opened from the home screen's avatar. Server state is
 * prepared through the APIs first, with one fresh user following me and a live show opened, so the
 * figures shown have known values. It then checks the loaded figures, a pull to refresh that picks
 * up a name and avatar changed at the server, the activities started by the settings and data
 * rows, and the push-message badge and its reset. The helpers clicked, pullDown and png give a tap
 * that starts an activity, a finger drag on the refresh layout and a small picture to upload.
 */
package com.weldero.app.profile

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.baoyz.widget.PullRefreshLayout
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.ui.billing.activity.HarvestActivity
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.ui.setting.activity.SettingActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getNotifyMessageCount
import com.weldero.app.util.getUserPassport
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun avatarOpensProfileThatShowsRefreshesAndLinksOn() {
        val me = Host.signIn()
        val fan = Host.other()
        // One fresh user follows me, so the fans figure shown later is 1.
        Host.api(fan.ticket, UserApi::class.java).followUser(me.user.itemId, null).get()
        Host.api(me.ticket, LiveShowService::class.java).liveOpen("Mine").get()
        val main = Host.startApp()
        main.findViewById<View>(R.id.userAvatarView).performClick()
        val profile = Host.next() as ProfileActivity
        val text = { id: Int -> profile.findViewById<TextView>(id).text.toString() }

        // Waiting for both the currency and a stored passport makes sure the profile's loads have
        // finished before their results are read.
        assertTrue(Host.waitFor { text(R.id.mrbCurrencyTextView) == "0" && profile.defaultSharedPreferences.getUserPassport() != null })
        // A user from Host.signIn has WeChat bound, unlike one from Users.signInWithFacebook.
        assertTrue(profile.defaultSharedPreferences.getUserPassport()!!.weixin)
        assertEquals(me.user.nickname, text(R.id.userNameView))
        assertEquals(profile.getString(R.string.gains_today, "0"), text(R.id.todayCommissionTextView))
        assertEquals("1", profile.findViewById<View>(R.id.liveShowDataLayout).findViewById<TextView>(R.id.totalNumberOfFansTextView).text.toString())

        // Changed at the server: a new name and an avatar; a pull down on the page shows them.
        val mine = Host.api(me.ticket, UserApi::class.java)
        // The uploaded image's item id becomes the new avatar in modifyProfile.
        val image = Host.api(me.ticket, ImageUploadApi::class.java).uploadImage(RequestBody.create(MediaType.parse("image/png"), png())).get()
        mine.modifyProfile("Renamed", image.image.itemId).get()
        pullDown(profile.findViewById(R.id.pullRefreshLayout))
        assertTrue(Host.waitFor { text(R.id.userNameView) == "Renamed" })
        // The avatar counts as loaded once the ImageView holds a BitmapDrawable.
        assertTrue(Host.waitFor { profile.findViewById<View>(R.id.userAvatarView).let { (it as android.widget.ImageView).drawable is android.graphics.drawable.BitmapDrawable } })

        // Purchase, the commission line and following are followed further in PurchaseTest, HarvestTest and UserListsTest.
        assertEquals(SettingActivity::class.java.name, clicked(profile, R.id.openSettingView)?.component?.className)
        assertEquals(HarvestActivity::class.java.name, clicked(profile, R.id.liveShowDataLayout)?.component?.className)

        // A push message brings a count; opening the messages resets it.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("custom_content", "{\"json\":\"{title:'News',content:'Hi',type:'t',urlType:'none',showBtn:false,skipNotify:false,notifyCount:3," +
                        "iconImg:{itemId:'i',width:1,height:1,urlTemplateList:[]}}\"}"))
        val badge = profile.findViewById<View>(R.id.messageCountItemLayout).findViewById<TextView>(R.id.messageCountView)
        assertTrue(Host.waitFor { badge.visibility == View.VISIBLE && badge.text == "3" })
        val web = clicked(profile, R.id.messageCountItemLayout)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra(ExtraKey.URL.name)!!.endsWith("/web/UserNotify"))
        // The stored count is already 0 when the tap's intent is seen, while the badge hides only
        // later, hence the wait.
        assertEquals(0, profile.defaultSharedPreferences.getNotifyMessageCount())
        assertTrue(Host.waitFor { badge.visibility == View.GONE })
    }

    /**
     * Taps the view and polls up to three seconds for a started intent; null means none came.
     */
    private fun clicked(profile: ProfileActivity, id: Int): Intent? {
        profile.findViewById<View>(id).performClick()
        var intent: Intent? = null
        Host.waitFor(3000) { intent = Host.started(); intent != null }
        return intent
    }

    /**
     * Replays a drag, all events with one timestamp at x 50: down at y 10, moves to 40 and then to
     * 300 dp in pixels, and up there; at density 2 the drag ends at y 600.
     */
    private fun pullDown(layout: PullRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        val step = 300f * layout.resources.displayMetrics.density
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to step, MotionEvent.ACTION_UP to step)
                .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0)) }
    }

    /**
     * An 8 by 8 RGB image, all black since its pixels start at 0, encoded as PNG through ImageIO.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
}
