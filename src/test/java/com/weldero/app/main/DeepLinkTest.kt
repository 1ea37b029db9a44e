/*
 * Robolectric tests of links that reach MainActivity, both through a VIEW intent and through the
 * push receiver. open() resolves the activity for a link the way the package manager does and
 * launches it. startedShow() then polls for the LiveShowActivity intent and returns its show id,
 * and profileName() reads the name shown on a MiniProfileFragment. push() broadcasts a
 * pass-through message shaped like an XG push: with no activity open it becomes a system
 * notification, and inside the app it shows as a banner. Shows are opened and closed through the
 * API, with ResultUnwrapper turning each response into its data.
 */
package com.weldero.app.main

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.android.tpush.XGPushBaseReceiver
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun linksInAnIntentOpenTheShowTheSharedShowAndTheProfile() {
        val actor = Host.other()
        val shows = Host.api(actor.ticket, LiveShowService::class.java)
        // RxJava's toBlocking().first() waits for the single unwrapped result.
        val show = shows.liveOpen("Linked").map(ResultUnwrapper()).toBlocking().first().liveShow
        val sharer = Host.other()
        Host.signIn()

        open(Uri.parse("sampleapp://liveShow/${show.itemId}"))
        // A liveShow link carries the show id itself.
        assertEquals(show.itemId, startedShow())

        // This share link names the actor, not the show, and still leads to the actor's current
        // show.
        open(Uri.parse("sampleapp://open.sampleapp.liveShow/${actor.user.itemId}?shareby=${sharer.user.itemId}"))
        assertEquals(show.itemId, startedShow())
        // With shareby present, the server counts one return to the app for the actor.
        assertEquals(1, Host.server.backToApp(actor.user.itemId))
        shows.closeLiveShow(show.itemId).map(ResultUnwrapper()).toBlocking().first()
        open(Uri.parse("sampleapp://open.sampleapp.liveShow/${actor.user.itemId}"))
        // After the show closes, the same share link finds no live show, so a toast says it is
        // over.
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.live_show_is_over) })

        val main = open(Uri.parse("sampleapp://user/${actor.user.itemId}"))
        // A user link opens the actor's mini profile, polled until the name shows.
        assertTrue(Host.waitFor { profileName(main) == actor.user.nickname })
    }

    @Test
    fun pushMessageIsASystemNotificationInTheBackgroundAndABannerInTheApp() {
        val actor = Host.other()
        val show = Host.api(actor.ticket, LiveShowService::class.java).liveOpen("Pushed").map(ResultUnwrapper()).toBlocking().first().liveShow
        Host.signIn()

        push("sampleapp://liveShow/${show.itemId}")
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("A message", shadowOf(notification).contentText)
        // Launching the notification's saved intent starts MainActivity, which then starts the
        // show.
        Host.launch(shadowOf(notification.contentIntent).savedIntent)
        val main = Host.next() as MainActivity
        assertEquals(show.itemId, startedShow())

        push("sampleapp://user/${actor.user.itemId}")
        // Inside the app, the same kind of message shows its content as an in-app banner.
        assertTrue(Host.waitFor { Host.visibleText(main).contains("A message") })
        // The banner's button follows btnUrl to the profile.
        main.findViewById<View>(R.id.notificationBtn).performClick()
        assertTrue(Host.waitFor { profileName(main) == actor.user.nickname })
        Host.api(actor.ticket, LiveShowService::class.java).closeLiveShow(show.itemId).map(ResultUnwrapper()).toBlocking().first()
    }

    /** Android's part: the activity whose intent filter takes the link, started with it; then where it leads. */
    private fun open(uri: Uri): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity picks the activity whose intent filter takes this link and becomes its
        // explicit component; the !! fails the test if no filter matches.
        intent.component = ComponentName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Host.launch(intent)
        return Host.next() as MainActivity
    }

    private fun profileName(main: MainActivity) = main.supportFragmentManager.fragments
            .filterIsInstance<MiniProfileFragment>().singleOrNull()?.view?.findViewById<TextView>(R.id.userNameView)?.text?.toString()

    private fun startedShow(): String? {
        var intent: Intent? = null
        // nextStartedActivity takes the recorded intent out of the list, so each call sees only
        // starts that have not yet been read.
        Host.waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(LiveShowActivity::class.java.name, intent!!.component!!.className)
        // The show id travels as the LIVE_SHOW_ID extra.
        return intent!!.getStringExtra(ExtraKey.LIVE_SHOW_ID.name)
    }

    /** A pass-through message with an in-app link, delivered as the XG push client delivers it. */
    private fun push(link: String) {
        // btnUrl carries the link with urlType InAppJump; content is the text both the
        // notification and the banner show.
        val body = mapOf("title" to "News", "content" to "A message", "showBtn" to true, "btnText" to "Open", "btnUrl" to link,
                "urlType" to "InAppJump", "type" to "Notify", "skipNotify" to false, "notifyCount" to 1,
                "iconImg" to mapOf("itemId" to "icon", "width" to 1, "height" to 1, "urlTemplateList" to listOf(Host.server.url() + "file/image/icon")))
        // The body is JSON nested as a string under json inside the custom-content extra;
        // setPackage restricts the broadcast to this app's receivers.
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.packageName)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, Gson().toJson(mapOf("json" to Gson().toJson(body)))))
        // The condition never holds, so the receiver gets 500 ms before the caller checks the
        // result.
        Host.waitFor(500) { false }
    }
}
