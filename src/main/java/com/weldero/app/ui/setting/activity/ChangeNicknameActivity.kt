/*
 * Lets the user replace their nickname. A tap on the upload layout reads the text field and
 * rejects an empty value. Otherwise it shows a progress overlay and sends the nickname to
 * UserApi.modifyProfile. On success the returned user is written to the default shared preferences
 * and the screen closes. On failure the overlay is removed and the error goes to ErrorHandler with
 * the window, so the screen stays open for another try.
 */
package com.weldero.app.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import com.weldero.app.R
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.util.putUserModel
import com.weldero.app.util.showToast
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import javax.inject.Inject
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers

class ChangeNicknameActivity : BaseActivity() {

    @Inject lateinit var userService: UserApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_change_nickname)
        super.setPendingTransition(R.anim.left_in, R.anim.right_out)

        // Injection fills userService, and it runs in onCreate, so it is done before any click can
        // reach submitNickname.
        component.inject(this)

        setupClickListeners()
    }

    fun setupClickListeners() {
        findViewById<MrbClickAnimationLayout>(R.id.uploadLayout)
                .onClick {
                   submitNickname()
                }

        findViewById<ImageView>(R.id.backImageView)
                .onClick {
                    finish()
                }

        findViewById<ImageView>(R.id.clearTextImageView)
                .onClick {
                    // Clearing only empties the field; nothing is sent until the upload layout is
                    // tapped.
                    findViewById<EditText>(R.id.nicknameEditText)
                            .setText("")
                }
    }

    fun submitNickname() {
        val nickname = findViewById<EditText>(R.id.nicknameEditText)
                .text
                .toString()

        // isEmpty rejects only a zero-length string, so a nickname of spaces such as "  " still
        // goes to the server.
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_no_empty)
            return
        }

        AlertLayout
                .attachTo(window)
                .showProgress()

        addSubscription(
                userService
                        .modifyProfile(nickname, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(ResultUnwrapper<UserDataResult>())
                        .subscribe({
                            defaultSharedPreferences.putUserModel(it.user)
                            AlertLayout
                                    .detachFrom(window)
                            finish()
                        }, {
                            AlertLayout
                                    .detachFrom(window)
                            ErrorHandler.handle(it, window)
                        }))
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeNicknameActivity::class.java))
            // The enter animation is applied by the caller right after startActivity, while
            // onCreate sets a further pair through setPendingTransition.
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }
}
