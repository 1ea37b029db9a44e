/*
 * Robolectric tests of the login screen's WeChat and Facebook buttons. Each test starts the app at
 * LoginActivity, taps a button and follows the activities Host.next() reports. A completed sign-in
 * must store a ticket and a user model in the default shared preferences and reach MainActivity.
 * The cancel test sets WXAPIFactory.userCancels and clears it in finally, so later tests sign in
 * normally.
 */
package com.weldero.app.login

import android.view.View
import android.view.ViewGroup
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.ui.login.activity.FacebookLoginActivity
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.util.getTicket
import com.weldero.app.util.getUserModel
import com.weldero.app.wxapi.WXEntryActivity
import com.tencent.mm.sdk.openapi.WXAPIFactory
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun weChatSignInStoresTheSessionWithTheWeChatPictureAndOpensHome() {
        val login = Host.startApp() as LoginActivity
        login.findViewById<View>(R.id.wechatLoginView).performClick()
        // WeChat sign-in passes through WXEntryActivity before home opens.
        assertTrue(Host.next() is WXEntryActivity)
        assertTrue(Host.next() is MainActivity)
        val prefs = login.defaultSharedPreferences
        assertNotNull(prefs.getTicket())
        // the stand-in's new users have no avatar, so the WeChat head image becomes it
        val avatar = prefs.getUserModel()!!.avatarImage!!.urlTemplateList.single()
        // The assertion message is the stored URL, which must point at an image on Host.server.
        assertTrue(avatar, avatar.startsWith(Host.server.url() + "file/image/"))
    }

    @Test
    fun cancelledWeChatSignInTakesTheOverlayAway() {
        val login = Host.startApp() as LoginActivity
        WXAPIFactory.userCancels = true
        try {
            login.findViewById<View>(R.id.wechatLoginView).performClick()
            val root = login.window.decorView.rootView as ViewGroup
            // The tap puts an alert overlay on the root view, reachable through its layout_alert
            // tag.
            assertNotNull(root.getTag(R.layout.layout_alert))
            assertTrue(Host.next() is WXEntryActivity)
            // Coming back from the cancelled WeChat screen clears that tag.
            assertNull(root.getTag(R.layout.layout_alert))
            // Nothing else starts within 1000 ms, and no ticket is stored.
            assertNull(Host.next(1000))
            assertNull(login.defaultSharedPreferences.getTicket())
        } finally {
            WXAPIFactory.userCancels = false
        }
    }

    @Test
    fun facebookSignInOpensHome() {
        val login = Host.startApp() as LoginActivity
        login.findViewById<View>(R.id.facebookLoginView).performClick()
        assertTrue(Host.next() is FacebookLoginActivity)
        assertTrue(Host.next() is MainActivity)
        val user = login.defaultSharedPreferences.getUserModel()!!
        assertNotNull(login.defaultSharedPreferences.getTicket())
        // Facebook accounts get usernames beginning with fb.
        assertEquals("fb", user.username.take(2))
        // the account's picture: the share helpers send nothing without it
        assertNotNull(user.avatarImage)
    }
}
