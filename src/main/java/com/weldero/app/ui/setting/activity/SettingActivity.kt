/*
 * Runs the settings screen, which shows the stored profile and linked social accounts, a network
 * preference switch, an update check, web help pages and logout. onCreate injects userService
 * before bindClickListeners wires the handlers. onResume calls refreshProfile on every return to
 * the foreground, so values changed in shared preferences elsewhere show up. Both server calls go
 * through addSubscription, then ResultUnwrapper, then the main thread, with failures passed to
 * ErrorHandler.
 */
package com.weldero.app.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.clearPreferences
import com.weldero.app.util.getUserModel
import com.weldero.app.util.getUserPassport
import com.weldero.app.util.putModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.AlertLayout
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class SettingActivity : BaseActivity() {
    @Inject
    lateinit var userService: UserApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setPendingTransition(R.anim.left_in, R.anim.right_out)

        // Fills the lateinit userService; the update and logout handlers read it when tapped, and
        // reading it before injection would throw.
        component.inject(this)

        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than in onCreate re-reads preferences each time the screen
        // becomes visible again.
        refreshProfile()
    }

    fun refreshProfile() {
        val userModel = defaultSharedPreferences.getUserModel()

        nicknameItemView.setMessage(userModel?.nickname)
        avatarItemView.bindImage(userModel?.avatarImage)
        // The shown version comes from a fixed argument to the format string, not from the server.
        checkUpdateItemView.setMessage(getString(R.string.version_number, "1.1.2"))

        val passport = defaultSharedPreferences.getUserPassport()

        // With no stored passport, neither account row is touched, so both keep the visibility
        // from the layout or an earlier refresh.
        if (passport != null) {
            if (passport.facebook) {
                fbAccountItemView.visibility = View.VISIBLE
                // A bound account whose name is null or empty shows the have_bind text instead,
                // e.g. facebook true with facebookName "" displays have_bind.
                var message = passport.facebookName
                if (message.isNullOrEmpty()) {
                    message = getString(R.string.have_bind)
                }
                fbAccountItemView.setMessage(message)
            } else {
                fbAccountItemView.visibility = View.GONE
            }

            if (passport.weixin) {
                wxAccountItemView.visibility = View.VISIBLE
                var message = passport.weixinName
                if (message.isNullOrEmpty()) {
                    message = getString(R.string.have_bind)
                }
                wxAccountItemView.setMessage(message)
            } else {
                wxAccountItemView.visibility = View.GONE
            }
        }

        // Defaults to off when the key was never saved; switchCallback writes the same key.
        networkSwitchItemLayout.updateSwitch(defaultSharedPreferences.getBoolean(PrefKey.NETWORK_CONNECT_STATE.name, false))
    }

    fun bindClickListeners() {
        logoutLayout.onClick {
            // logout() runs only from the confirm button, after the dialog is dismissed; cancel
            // just dismisses.
            AlertDialogLayout.create(window)
                    .setConfirmIcon()
                    .setTitle(R.string.confirm_logout)
                    .showLeftButton(R.string.cancel) { AlertDialogLayout.dismiss(window) }
                    .showRightButton(R.string.confirm) {
                        AlertDialogLayout.dismiss(window)
                        logout()
                    }
                    .show()
        }

        nicknameItemView.onClick { ChangeNicknameActivity.start(this) }

        avatarItemView.onClick { EditAvatarActivity.start(this) }

        backImageView.onClick { finish() }

        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        networkSwitchItemLayout.switchCallback = { isChecked ->
            defaultSharedPreferences.edit().putBoolean(PrefKey.NETWORK_CONNECT_STATE.name, isChecked).commit()
        }

        checkUpdateItemView.onClick {
            // Each tap fetches the server constants again; the result decides between an update
            // dialog and a "no new version" toast.
            addSubscription(userService.getConstants()
                    .map(ResultUnwrapper<ConstantsModel>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ constantsModel: ConstantsModel ->
                        if (constantsModel.hasUpdateVersionMinor) {
                            // Only hasUpdateVersionMinor triggers the dialog, whose confirm button
                            // starts the download before closing it.
                            AlertDialogLayout.create(window)
                                    .setConfirmIcon()
                                    .setMessage(constantsModel.updateDetails)
                                    .showLeftButton(R.string.cancel) { AlertDialogLayout.dismiss(window) }
                                    .showRightButton(R.string.confirm) {
                                        startApkDownload(constantsModel)
                                        AlertDialogLayout.dismiss(window)
                                    }
                                    .show()
                        } else {
                            ToastManager.showResource(R.string.no_new_version)
                        }
                        // Runs after both branches, so every successful check caches the latest
                        // constants under CONSTANTS.
                        defaultSharedPreferences.putModel(PrefKey.CONSTANTS.name, constantsModel)
                    }, { error: Throwable ->
                        ErrorHandler.handle(error)
                    }))
        }

        purchaseProblemItemView.setClickHandler {
            WebViewActivity.start(this, AppConfig.purchaseUrl)
        }

        feedbackItemView.setClickHandler {
            WebViewActivity.start(this, AppConfig.feedbackUrl)
        }

        versionItemView.setClickHandler {
            WebViewActivity.start(this, AppConfig.aboutUrl)
        }
    }

    fun logout() {
        AlertLayout.attachTo(window).showProgress()

        // The progress overlay is shown first, and doAfterTerminate removes it after either
        // success or error.
        addSubscription(userService.logout()
                .map(ResultUnwrapper<Any>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { AlertLayout.detachFrom(window) }
                .subscribe({
                    // Clearing preferences before LoginActivity.start means the stored user and
                    // passport are gone by the time login opens.
                    defaultSharedPreferences.clearPreferences()
                    LoginActivity.start(this)
                }, { error ->
                    // The local session is cleared even when the server call fails
                    defaultSharedPreferences.clearPreferences()
                    LoginActivity.start(this)
                    // The error is reported after the switch to the login screen has already been
                    // requested.
                    ErrorHandler.handle(error)
                }))
    }

    companion object {
        /**
         * Opens this screen with the right_in/left_out entry animation, which a plain Intent would
         * not apply.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }
}
