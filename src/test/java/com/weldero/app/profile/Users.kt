package com.weldero.app.profile

import android.app.Activity
import android.view.View
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.auth.FacebookConnectApi
import com.weldero.app.get
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.util.putTicket
import com.weldero.app.util.putUserModel
import org.jetbrains.anko.defaultSharedPreferences
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/** Steps the profile and billing tests share. */
object Users {
    /** Signs a new user in with Facebook (so with no WeChat bound) and stores the session. */
    fun signInWithFacebook(): UserDataResult {
        Host.server
        val result = Host.api("", FacebookConnectApi::class.java).loginWithFacebook(UUID.randomUUID().toString(), UUID.randomUUID().toString(), 3600, "").get()
        RuntimeEnvironment.getApplication().defaultSharedPreferences.run { putUserModel(result.user); putTicket(result.ticket) }
        return result
    }

    /** The app from its start, the home screen's avatar tapped: the profile page. */
    fun profile(): ProfileActivity {
        Host.startApp().findViewById<View>(R.id.userAvatarView).performClick()
        return Host.next() as ProfileActivity
    }

    /** The activity that a tap on the view starts, launched. */
    fun open(activity: Activity, id: Int): Activity {
        activity.findViewById<View>(id).performClick()
        return Host.next()!!
    }
}
