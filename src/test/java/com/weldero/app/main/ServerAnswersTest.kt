/*
 * Robolectric tests of how the app reacts to server answers: a ticket the server no longer accepts
 * sends the app back to login with the stored ticket cleared, and a newer major release is
 * offered, downloaded through DownloadManager and installed. Each test signs in through Host,
 * changes server state and then starts the app from its launch screen. The update test raises the
 * reported release only around each start and restores 1.1.2 in finally blocks, so the change
 * stays inside this test. The helpers complete and confirm send the download-complete broadcast
 * and tap the shown dialog's right button.
 */
package com.weldero.app.main

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.util.getTicket
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerAnswersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun invalidTicketReturnsToLogin() {
        val me = Host.signIn()
        // the session ends at the server (signed out elsewhere): the next answers say the ticket is invalid
        Host.api(me.ticket, UserApi::class.java).logout().map(ResultUnwrapper()).toBlocking().first()
        // startApp returns the first screen shown; with the ticket refused it must be the login
        // screen, and the ticket must be gone from the default preferences.
        assertTrue(Host.startApp() is LoginActivity)
        assertNull(app.defaultSharedPreferences.getTicket())
    }

    @Test
    fun majorUpdateIsOfferedOnceADayDownloadedAndInstalled() {
        Host.signIn()
        Host.server.release("2.0.0")
        // The app starts while the server reports 2.0.0; finally restores 1.1.2 even if the start
        // or the cast throws.
        val main = try {
            Host.startApp() as MainActivity
        } finally {
            Host.server.release("1.1.2")
        }
        assertTrue(Host.visibleText(main).contains("Version 2.0.0 is available"))
        // Confirming the offer enqueues the download, whose id the app keeps under DOWN_LOAD_ID;
        // -1 is only the default when nothing was stored.
        confirm(main)
        val prefs = main.defaultSharedPreferences
        val id = prefs.getLong(PrefKey.DOWN_LOAD_ID.name, -1)
        assertTrue(shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)).uri.toString()
                .endsWith("/web/AndroidAPK"))

        // within the day a new home screen does not ask again
        Host.server.release("2.0.0")
        try {
            val again = Host.launch(Intent(app, MainActivity::class.java)) as MainActivity
            // A condition that never holds turns waitFor into a fixed two-second pause; an offer
            // would show up as a View tagged on the root view.
            Host.waitFor(2000) { false }
            assertFalse(again.window.decorView.rootView.tag is View)
        } finally {
            Host.server.release("1.1.2")
        }

        // another download's completion is not ours; ours offers the install
        complete(id + 1)
        assertFalse(main.window.decorView.rootView.tag is View)
        complete(id)
        assertTrue(Host.visibleText(main).contains(main.getString(R.string.download_new_version_complete)))
        confirm(main)
        // The install is the next activity the application started: a VIEW intent with the APK
        // MIME type on the downloaded file.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.dataString!!.endsWith("/AndroidAPK"))
    }

    /**
     * Sends the download-complete broadcast for the given id, limited to this package, then pauses
     * half a second so the receiver can run.
     */
    private fun complete(id: Long) {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        Host.waitFor(500) { false }
    }

    /**
     * The app's dialog is the View set as tag on the decor view's root; its right button is the
     * confirming one.
     */
    private fun confirm(activity: Activity) =
            (activity.window.decorView.rootView.tag as View).findViewById<View>(R.id.rightButtonLayout).performClick()
}
