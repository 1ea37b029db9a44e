package com.weldero.app.setting

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.ui.setting.activity.SettingActivity
import com.weldero.app.util.getUserPassport
import org.jetbrains.anko.defaultSharedPreferences

/** The way to the settings screen from the app's start, and the taps the tests share. */
object Settings {
    /** Home → avatar → profile (which stores the user and the bound accounts) → settings. */
    fun open(): SettingActivity {
        val main = Host.startApp()
        main.findViewById<View>(R.id.userAvatarView).performClick()
        val profile = Host.next() as ProfileActivity
        val balance = profile.findViewById<TextView>(R.id.mrbCurrencyTextView)
        Host.waitFor { profile.defaultSharedPreferences.getUserPassport() != null && balance.text.isNotEmpty() }
        profile.findViewById<View>(R.id.openSettingView).performClick()
        return Host.next() as SettingActivity
    }

    /** Taps the confirm button of the dialog shown over the activity. */
    fun confirm(activity: Activity) {
        val dialog = activity.window.decorView.rootView.tag as ViewGroup
        dialog.findViewById<View>(R.id.rightButtonLayout).performClick()
    }

    /** The item row's view with the given id (message, image, switch). */
    fun <T : View> row(activity: Activity, rowId: Int, id: Int): T = activity.findViewById<View>(rowId).findViewById(id)
}
