/*
 * Opens the feedback page from settings and checks how the in-app web page behaves. The page must
 * load with the session ticket set as a cookie and must take its title from the web engine.
 * Ordinary links must stay inside the WebView, while links in the app's own scheme open a mini
 * profile instead of loading.
 */
package com.weldero.app.setting

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.web.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    @Test
    fun pageLoadsWithTheTicketShowsItsTitleAndHandsAppLinksToTheDeepLinkHandler() {
        val me = Host.signIn()
        Settings.open().findViewById<View>(R.id.feedbackItemView).performClick()
        val web = Host.next() as WebViewActivity
        val page = web.findViewById<WebView>(R.id.webView)
        val engine = shadowOf(page)
        assertEquals(AppConfig.feedbackUrl, engine.lastLoadedUrl)
        // The cookie for the page's URL must be exactly t= followed by the signed-in user's
        // ticket.
        assertEquals("t=${me.ticket}", CookieManager.getInstance().getCookie(AppConfig.feedbackUrl))

        // What the web engine reports: the page title, then links tapped on the page.
        engine.webChromeClient.onReceivedTitle(page, "Feedback")
        assertEquals("Feedback", web.findViewById<TextView>(R.id.titleTextView).text.toString())
        // Returning true means the client handles the link itself, and lastLoadedUrl shows it
        // loaded the link in the same WebView.
        assertTrue(engine.webViewClient.shouldOverrideUrlLoading(page, "https://www.sampleapp.example/doc/faq"))
        assertEquals("https://www.sampleapp.example/doc/faq", engine.lastLoadedUrl)
        engine.webViewClient.shouldOverrideUrlLoading(page, "${AppConfig.scheme}://${AppConfig.userType}/${me.user.itemId}")
        // The app-scheme link is not loaded, so lastLoadedUrl still holds the previous page.
        // Instead, a MiniProfileFragment showing that user's nickname appears.
        assertEquals("https://www.sampleapp.example/doc/faq", engine.lastLoadedUrl)
        assertTrue(Host.waitFor { web.supportFragmentManager.fragments.orEmpty().any { it is MiniProfileFragment } })
        assertTrue(Host.waitFor { Host.visibleText(web).contains(me.user.nickname) })
    }
}
