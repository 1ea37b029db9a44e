/*
 * Runs a Facebook sign-in behind a progress overlay and exchanges the resulting token for an app
 * user session. onCreate creates callbackManager, registers a login callback with it and only then
 * starts the login. Results come back through onActivityResult and are forwarded to that callback.
 * Cancel and error just close the activity. On success, handleAccessToken calls the backend on a
 * new thread, stores the returned user and ticket in default shared preferences on the main
 * thread, and opens the main screen.
 */
package com.weldero.app.ui.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.weldero.app.R
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.auth.FacebookConnectApi
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.util.putTicket
import com.weldero.app.util.putUserModel
import com.weldero.app.view.layout.AlertLayout
import org.jetbrains.anko.defaultSharedPreferences
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import javax.inject.Inject

class FacebookLoginActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FacebookLoginActivity::class.java)
            context.startActivity(intent)

            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }

    /**
     * Filled by component.inject in onCreate, which runs before any login result can reach
     * handleAccessToken.
     */
    @Inject lateinit var facebookService: FacebookConnectApi

    lateinit var callbackManager: CallbackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FacebookSdk.a(applicationContext)

        setContentView(R.layout.activity_facebook_login)
        setPendingTransition(R.anim.left_in, R.anim.right_out)

        // The overlay is shown before login starts and is never removed here; cancel and error
        // close the whole activity instead.
        AlertLayout.attachTo(window).showProgress().showMessageResource(R.string.logining)

        component.inject(this)

        // Must exist before registerCallback and before login starts. onActivityResult forwards
        // every result to it, which is how the registered callback is invoked.
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                finish()
            }

            override fun onSuccess(result: LoginResult?) {
                handleAccessToken(result?.accessToken)
            }

            override fun onError(e: FacebookException?) {
                finish()
            }
        })

        LoginManager.getInstance().a(this, listOf("public_profile"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun handleAccessToken(token: AccessToken?) {
        // onSuccess can pass a null token via result?.accessToken; in that case nothing happens
        // and the activity stays open behind its overlay.
        if (token != null) {
            // Remaining lifetime of the token in seconds
            val expirelIn = ((token.c().time - System.currentTimeMillis()) / 1000).toInt()
            val userSubscription = facebookService.loginWithFacebook(token.b(), token.i(), expirelIn, "")
                    .map(ResultUnwrapper<UserDataResult>())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Action1<UserDataResult> { result ->
                                defaultSharedPreferences.putUserModel(result.user)
                                // User and ticket are stored before MainActivity is started, so
                                // they are already saved when it opens.
                                defaultSharedPreferences.putTicket(result.ticket)
                                MainActivity.starter(this@FacebookLoginActivity)
                            }, Action1<Throwable> { ErrorHandler.handle(it) })

            addSubscription(userSubscription)
        }
    }

}
