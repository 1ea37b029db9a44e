/*
 * Shows the URL given to newInstance in a WebView. Before loading, it replaces the cookie store
 * with a ticket cookie, then enables JavaScript and file access. Links with the app's scheme go to
 * the host's deep-link handler, and downloads go to an external ACTION_VIEW activity. File-chooser
 * requests open an image picker, and onActivityResult answers the stored callback once and clears
 * it.
 */
package com.weldero.app.ui.web.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.ExtraKey
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getTicket
import org.jetbrains.anko.support.v4.defaultSharedPreferences

class WebViewFragment : BaseFragment() {

    /**
     * Links startActivityForResult in onShowFileChooser to the check in onActivityResult; results
     * with other codes are ignored here.
     */
    val fileChooserRequestCode = 1
    private var uriCallback: ValueCallback<Uri>? = null
    /**
     * Holds the latest chooser callback until onActivityResult answers it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the arguments bundle and the URL entry must be present; newInstance is what sets
        // them.
        val url = arguments!!.getString(ExtraKey.URL.name)!!
        // Cookies are set before the loadUrl at the end, so the first request already carries the
        // ticket.
        syncCookies(url)

        view!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
        view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Links with the app's own scheme are handed to the activity, everything else stays in the web view
                val uri = url
                    ?.takeIf(String::isNotEmpty)
                    ?.let(Uri::parse)
                if (AppConfig.scheme == uri?.scheme) (activity as BaseActivity).handleDeepLink(uri)
                else view?.loadUrl(url)

                // Returning true means the WebView does no default load, so in-page navigation
                // depends on the loadUrl call above.
                return true
            }

        }

        // The WebView does not fetch the file: only the URL is forwarded, and the user agent,
        // disposition, MIME type and length are ignored.
        view.findViewById<WebView>(R.id.webView).setDownloadListener { url, _, _, _, _ ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        view.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The progress layout is shown on every update and hidden at 100, so 40 shows it
                // and 100 hides it; updates arrive only while the fragment is visible.
                if (isVisible) {
                    this@WebViewFragment.view!!.findViewById<RelativeLayout>(R.id.progressViewLayout).visibility = View.VISIBLE
                    if (newProgress == 100) this@WebViewFragment.view!!.findViewById<RelativeLayout>(R.id.progressViewLayout).visibility = View.INVISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (isVisible && activity is WebViewActivity) activity!!.findViewById<TextView>(R.id.titleTextView).text = title
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Kept for onActivityResult; returning true tells the WebView that the callback
                // will be answered.
                this@WebViewFragment.filePathCallback = filePathCallback
                val i = Intent(Intent.ACTION_PICK)
                // The picker is limited to images whatever fileChooserParams asks for.
                i.type = "image/*"
                startActivityForResult(i, fileChooserRequestCode)
                return true
            }
        }


        view.findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    fun syncCookies(url: String)
    {
        // removeAllCookie empties the whole WebView cookie store, not just this URL's cookies,
        // before the single "t=<ticket>" cookie is set.
        CookieSyncManager.createInstance(activity)
        CookieManager.getInstance().apply {
            this.removeAllCookie()
            this.setCookie(url, "t=" + defaultSharedPreferences.getTicket())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logMessage { "requestCode:$requestCode , resultCode$resultCode" }

        if (requestCode == fileChooserRequestCode) {
            uriCallback?.onReceiveValue(data?.data)
            uriCallback = null


            // A cancelled pick has null data and yields an empty array, so the page gets no file;
            // otherwise a one-element array holds the picked Uri.
            if (data == null) filePathCallback?.onReceiveValue(arrayOf())
            else filePathCallback?.onReceiveValue(arrayOf(data.data!!))
            // Cleared so the WebView's callback is answered only once.
            filePathCallback = null

        }
    }


    override fun onResume() {
        super.onResume()
        // Keeps the WebView's pause and resume in step with the fragment.
        view!!.findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<WebView>(R.id.webView).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores the URL under ExtraKey.URL.name, the key onViewCreated reads.
         */
        fun newInstance(url: String): WebViewFragment {
            val webViewFragment = WebViewFragment()

            Bundle().run {
                putString(ExtraKey.URL.name, url)
                webViewFragment.setArguments(this)
            }

            return webViewFragment
        }
    }
}
