/*
 * Shows a web page inside a fragment. start() launches the activity only when the URL is
 * non-empty, passing it as an intent extra with a slide-in animation. onCreate inflates the
 * wrapper layout, sets the matching close animation, adds a WebViewFragment built from that extra,
 * and makes the back image finish the activity.
 */
package com.weldero.app.ui.web.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.web.fragment.WebViewFragment
import org.jetbrains.anko.onClick

class WebViewActivity: BaseActivity() {

    companion object {
        fun start(context: Context, url: String?) {
            // A null or empty URL opens nothing, and the caller gets no signal.
            if (url.isNullOrEmpty().not()) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra(ExtraKey.URL.name, url)
                context.startActivity(intent)
                BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_wrapper)
        // Reverses the right_in/left_out animation used in start(), so closing slides the page
        // back out to the right.
        setPendingTransition(R.anim.left_in, R.anim.right_out)
        addWebFragment()
        setupBackButton()
    }

    fun addWebFragment() {
        supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainerLayout, WebViewFragment.newInstance(intent.getStringExtra(ExtraKey.URL.name)))
                .commit()
    }

    fun setupBackButton() {
        findViewById<ImageView>(R.id.backImageView).onClick {
            finish()
        }
    }
}
