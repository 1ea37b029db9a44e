/*
 * Checks the settings screen end to end for a signed-in user. The first test uploads a generated
 * PNG as the avatar, opens settings through Settings.open, then checks the account rows, the
 * network switch's stored flag, the update check against the server's release and the rows that
 * open web pages. The second test runs logout twice, once normally and once after the server has
 * already ended the session. In both passes it expects the local session to be cleared, the login
 * screen to open, and the old ticket to be refused.
 */
package com.weldero.app.setting

import android.app.DownloadManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.ServiceContainer
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.di.provider.NetworkModule
import com.weldero.app.framwork.retrofit.ResultException
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getTicket
import com.weldero.app.util.getUserModel
import com.weldero.app.util.putTicket
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @Test
    fun settingsShowTheAccountStoreTheSwitchCheckForUpdatesAndOpenPages() {
        val me = Host.signIn()
        // An 8×8 RGB image encoded as PNG in memory, so the upload carries real image bytes
        // without touching a file.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The client is built from NetworkModule's own factories, so the upload goes through the
        // same interceptor and certificate pinner as the app. ResultUnwrapper turns the response
        // into its payload or an exception, and toBlocking().first() waits for it.
        val image = NetworkModule().run { createRetrofit(createOkHttpClient(createUserAgentInterceptor(), createCertificatePinner()), createGson()) }
                .create(ImageUploadApi::class.java).uploadImage(RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .map(ResultUnwrapper()).toBlocking().first()
        // The uploaded image's itemId becomes the profile's avatar before settings opens, so the
        // avatar row has a picture to load.
        ServiceContainer().userService.modifyProfile(null, image.image.itemId).map(ResultUnwrapper()).toBlocking().first()

        val settings = Settings.open()
        // Every row keeps its text in an inner R.id.messageView, so the row id alone picks which
        // text is read.
        val message = { row: Int -> Settings.row<TextView>(settings, row, R.id.messageView).text.toString() }
        assertEquals(me.user.nickname, message(R.id.nicknameItemView))
        // Polled because the picture arrives asynchronously; the check passes only once the image
        // view holds a BitmapDrawable.
        assertTrue(Host.waitFor { Settings.row<ImageView>(settings, R.id.avatarItemView, R.id.imageView).drawable is BitmapDrawable })
        assertEquals(settings.getString(R.string.version_number, "1.1.2"), message(R.id.checkUpdateItemView))
        // The bound-account row shows the same nickname as the profile row and stays visible,
        // while the other account row is hidden.
        assertEquals(me.user.nickname, message(R.id.wxAccountItemView))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.wxAccountItemView).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.fbAccountItemView).visibility)

        val prefs = settings.defaultSharedPreferences
        // The switch is the row's inner switchImageView; each click flips the stored flag.
        val switch = Settings.row<View>(settings, R.id.networkSwitchItemLayout, R.id.switchImageView)
        switch.performClick()
        // Each default is the opposite of the expected value, so a missing key fails the assert:
        // the first click must store true and the second false.
        assertTrue(prefs.getBoolean(PrefKey.NETWORK_CONNECT_STATE.name, false))
        switch.performClick()
        assertTrue(!prefs.getBoolean(PrefKey.NETWORK_CONNECT_STATE.name, true))

        // The installed 1.1.2 is the newest: a toast says so. Then 1.2.0 is out: the download is offered.
        settings.findViewById<View>(R.id.checkUpdateItemView).performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.no_new_version) })
        // The release is put back to 1.1.2 in finally, so a failed assertion cannot leave the
        // newer release on the server for later tests.
        try {
            Host.server.release("1.2.0")
            settings.findViewById<View>(R.id.checkUpdateItemView).performClick()
            // The dialog is found through the root view's tag, the same place Settings.confirm
            // reads it from.
            assertTrue(Host.waitFor { settings.window.decorView.rootView.tag is View })
            assertTrue(Host.visibleText(settings).contains("Version 1.2.0 is available"))
            Settings.confirm(settings)
        } finally {
            Host.server.release("1.1.2")
        }
        // Confirming stores the new version's name and the download id; -1 as the default makes
        // the lookup fail if no id was stored.
        assertEquals("AndroidAPK", prefs.getString(PrefKey.NEW_VERSION_NAME.name, null))
        val download = shadowOf(settings.getSystemService(DownloadManager::class.java))
                .getRequest(prefs.getLong(PrefKey.DOWN_LOAD_ID.name, -1))
        assertTrue(shadowOf(download).uri.toString().endsWith("/web/AndroidAPK"))

        // Each pair is a row id and the URL its page must open with; every click must start
        // WebViewActivity carrying that URL.
        for ((row, url) in listOf(R.id.purchaseProblemItemView to AppConfig.purchaseUrl,
                R.id.feedbackItemView to AppConfig.feedbackUrl, R.id.versionItemView to AppConfig.aboutUrl)) {
            settings.findViewById<View>(row).performClick()
            val page = Host.started()!!
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra(ExtraKey.URL.name))
        }
    }

    @Test
    fun logoutClearsTheSessionAndOpensLoginAlsoWhenTheServerRefuses() {
        // The pass with false logs out normally, and the pass with true logs out after the server
        // already ended the session. Both passes expect the same local outcome.
        for (refused in listOf(false, true)) {
            val me = Host.signIn()
            val settings = Settings.open()
            val prefs = settings.defaultSharedPreferences
            // Refused: the session has already ended at the server, so the app's logout call fails.
            if (refused) ServiceContainer().userService.logout().map(ResultUnwrapper()).toBlocking().first()

            settings.findViewById<View>(R.id.logoutLayout).performClick()
            Settings.confirm(settings)
            // Polled, because the ticket and user model are cleared only after the logout call
            // ends.
            assertTrue(Host.waitFor { prefs.getTicket() == null && prefs.getUserModel() == null })
            assertTrue(Host.next() is LoginActivity)

            // The ticket no longer opens the session at the server.
            prefs.putTicket(me.ticket)
            val answer = runCatching { ServiceContainer().userService.userProfile().map(ResultUnwrapper()).toBlocking().first() }
            // runCatching keeps the failure instead of throwing, and the cast requires it to be a
            // ResultException with code 401.
            assertEquals(401, (answer.exceptionOrNull() as ResultException).errorCode)
            // Clearing all preferences stops this pass's stale ticket and flags from carrying into
            // the next pass's sign-in.
            prefs.edit().clear().commit()
        }
    }
}
