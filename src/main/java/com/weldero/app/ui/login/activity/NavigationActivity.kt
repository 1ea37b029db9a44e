/*
 * Shows a launch screen, then after one second picks the next screen based on whether a login
 * ticket is stored in the default shared preferences. With a ticket it opens MainActivity and
 * passes on the data Uri of the intent that started this activity. Without a ticket it opens
 * LoginActivity.
 */
package com.weldero.app.ui.login.activity

import android.os.Bundle
import android.view.View
import com.weldero.app.R
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.util.getTicket
import org.jetbrains.anko.defaultSharedPreferences

class NavigationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        // The task runs on the main thread through the logo view's message queue, 1000 ms after
        // the layout is set.
        findViewById<View>(R.id.logoImageView).postDelayed(LaunchRedirectTask(), 1000L)
    }

    // Opens the main screen when a login is stored, otherwise the login screen
    private inner class LaunchRedirectTask:Runnable{
        override fun run() {
            val loginInfo = defaultSharedPreferences.getTicket()
            if (loginInfo != null) {
                logMessage {
                    intent.data
                }
                logMessage {
                    intent.dataString
                }
                logMessage {
                    intent.clipData
                }
                MainActivity.starter(this@NavigationActivity,intent.data)
            }else{
                LoginActivity.start(this@NavigationActivity)
            }
        }
    }
}
