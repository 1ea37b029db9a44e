/*
 * Runs the screen where a user enters a title, may pick one share channel and then opens a live
 * show. A click on the open button may first ask for confirmation on mobile data, then goes to
 * shareThenOpen. If a channel is checked, shareThenOpen reserves a show and shares; the
 * ShareResultEvent handler and the share builder's registered callback both call openLiveShow.
 * Otherwise openLiveShow runs at once, starts the actor screen and finishes this one. The open
 * button stays disabled while these steps run and is enabled again on cancel or on an error in
 * openLiveShow or the reserve call. On creation the profile is fetched so a yellow-card warning
 * can be shown.
 */
package com.weldero.app.ui.show.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.NetworkType
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.result.LiveShowResult
import com.weldero.app.data.user.api.ShareStatApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.event.ShareResultEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.share.FacebookShareHelper
import com.weldero.app.ui.share.ShareBuilder
import com.weldero.app.ui.share.WeiboShareHelper
import com.weldero.app.ui.share.WechatShareHelper
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getNetworkType
import com.weldero.app.util.getUserModel
import com.weldero.app.util.hideKeyboard
import com.weldero.app.util.showKeyboard
import com.weldero.app.view.layout.AlertDialogLayout
import kotlinx.android.synthetic.main.activity_open_live_show.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class OpenLiveShowActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Starts the screen with the bottom_in animation; the hold and bottom_out pair set in
         * onCreate goes with it.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, OpenLiveShowActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.bottom_in)
        }
    }

    lateinit var liveShowService: LiveShowService
    lateinit var statisticService: ShareStatApi
    lateinit var userService: UserApi
    lateinit var shareBuilder: ShareBuilder
    /**
     * Id of the checked share channel, or 0 for none; shareThenOpen reads it to choose between
     * reserving and sharing, or opening directly.
     */
    var checkedButtonId = 0

    val shareHelper = WechatShareHelper()//wechat share helper
    val weiboShare = WeiboShareHelper()// weibo share helper
    val facebookShare = FacebookShareHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_live_show)
        //hold the activity in the same position
        setPendingTransition(R.anim.hold, R.anim.bottom_out)
        component.inject(this)
        initListeners()
        welderoRuleTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG// underline

        // shareBuilder is assigned only when a stored user model exists.
        val userModel = defaultSharedPreferences.getUserModel()
        userModel?.let {
            shareBuilder = ShareBuilder(
                    it.shareLink, it.shareTitle, it.shareContent,
                    it.avatarImage, this, it.itemId
            )
            shareBuilder.registerCallback {
                openLiveShow()
            }
        }
        // warn the user when the profile carries a valid yellow card
        val user = defaultSharedPreferences.getUserModel()
        user?.let {
            // The result is handled on the main thread because ProfileResultHandler may show a
            // dialog.
            val subscription = userService.userProfile(it.itemId)
                    .map(ResultUnwrapper<ProfileDataResult>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfileResultHandler(), ErrorLogger)
            addSubscription(subscription)
        }
    }

    fun initListeners() {
        // Keeps checkedButtonId in step with the group, so every check change, including the
        // default check below, updates it.
        radioGroup.setOnCheckedChangeListener { _, checkedId -> checkedButtonId = checkedId }
        // Checking this button calls the group listener, so checkedButtonId starts as the timeline
        // button's id.
        wechatTimeLineShareBtn.isChecked = true
        openLiveShowBtn.onClick {
            // Disabled so repeat taps cannot start a second request.
            openLiveShowBtn.setDisable(true)
            hideKeyboard(liveShowEditText)
            val sharedPreferences = this.defaultSharedPreferences
            val isNetworkConnected = sharedPreferences.getBoolean(PrefKey.NETWORK_CONNECT_STATE.name, false)
            // The prompt appears only when the stored connected flag is true and the current
            // network is mobile; on wifi or with the flag unset the show opens without asking.
            if (isNetworkConnected && getNetworkType() == NetworkType.MOBILE) {
                AlertDialogLayout.create(window)
                        .setConfirmIcon()
                        .showLeftButton(R.string.cancel) {
                            openLiveShowBtn.setDisable(false)
                            AlertDialogLayout.dismiss(window)
                        }
                        .setMessage(R.string.confirm_to_open_live_show_no_wifi)
                        .showRightButton(R.string.confirm_to_open_live_show) {
                            AlertDialogLayout.dismiss(window)
                            shareThenOpen()
                        }
                        .show()
            } else {
                shareThenOpen()
            }
        }
        backImageView.onClick { finish() }
        // Lets a tap on an already checked button uncheck it, so choosing a channel is optional.
        val listener = View.OnTouchListener { v, event ->
            val radioButton = v as RadioButton
            if (event.action == MotionEvent.ACTION_DOWN) {
                logMessage { radioButton.isChecked }
                if (radioButton.isChecked) {
                    // clearCheck makes the group listener store -1 in checkedButtonId, so the next
                    // line must set it back to 0, the value shareThenOpen treats as no channel.
                    radioGroup.clearCheck()
                    checkedButtonId = 0
                    // Consuming the down event stops the RadioButton from checking itself again.
                    return@OnTouchListener true
                }
            }
            return@OnTouchListener false
        }
        wechatTimeLineShareBtn.setOnTouchListener(listener)
        wechatShareBtn.setOnTouchListener(listener)
        weiboShareBtn.setOnTouchListener(listener)
        facebookShareBtn.setOnTouchListener(listener)
        welderoRuleTextView.onClick {
            // The key joins the enum name and class name, for example
            // "CONSTANTS-com.weldero.app.data.user.model.ConstantsModel". Gson returns null when
            // nothing is stored, so the page is then not opened.
            val constantsModel = Gson().fromJson(defaultSharedPreferences.getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null), ConstantsModel::class.java)
            constantsModel?.let {
                WebViewActivity.start(this, it.urlWelderoRule)
            }
        }
    }

    fun shareThenOpen() {
        // With a channel chosen, a show is reserved first; the share then runs only after that
        // call succeeds.
        if (checkedButtonId != 0) {
            addSubscription(liveShowService.reserveLiveShow()
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        when (checkedButtonId) {
                            wechatShareBtn.id -> {
                                // The same helper shares either to a chat (timeline false) or to
                                // the timeline (true).
                                shareBuilder.timeline = false
                                shareHelper.share(shareBuilder)
                            }
                            wechatTimeLineShareBtn.id -> {
                                shareBuilder.timeline = true
                                shareHelper.share(shareBuilder)
                            }
                            weiboShareBtn.id -> {
                                weiboShare.share(shareBuilder)
                            }
                            facebookShareBtn.id -> {
                                facebookShare.share(shareBuilder)
                            }
                            else -> {
                                // Any id that matches none of the four buttons skips sharing and
                                // opens directly.
                                openLiveShow()
                            }
                        }
                    }, { e: Throwable ->
                        openLiveShowBtn.setDisable(false)
                        ErrorHandler.handle(e)
                    }))
        } else {
            openLiveShow()
        }
    }

    fun openLiveShow() {
        // Passes null when the edit text has no text.
        val subscription = liveShowService.liveOpen(liveShowEditText.text?.toString())
                .map(ResultUnwrapper<LiveShowResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    LiveShowForActorActivity.launch(this, result)
                    // Finishing here means the back button from the actor screen does not come
                    // back to this one.
                    finish()
                }, { e: Throwable ->
                    openLiveShowBtn.setDisable(false)
                    ErrorHandler.handle(e, window)
                })
        addSubscription(subscription)
    }

    /**
     * The Facebook helper's callback manager only learns the share result through this forwarded
     * activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //for facebook share callback
        facebookShare.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ShareResultEvent) {
        // The event is sticky, so it is removed to keep the same result from being delivered again
        // to a later subscriber.
        EventBus.getDefault().removeStickyEvent(ShareResultEvent::class.java)
        val userModel = defaultSharedPreferences.getUserModel()
        userModel?.let {
            // The share is counted for the stored user; any success value is ignored by
            // EmptyAction.
            val subscription = statisticService.clickShare(it.itemId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EmptyAction, { e: Throwable -> ErrorHandler.handle(e, window) })
        }
        // A failed share only shows a toast; the show is opened either way.
        if (!event.success) {
            ToastManager.showResource(R.string.share_fail)
        }
        openLiveShow()
    }

    /**
     * Shared error action for the profile request; it calls ErrorHandler without a window.
     */
    private object ErrorLogger : Action1<Throwable> {

        override fun call(e: Throwable) {
            ErrorHandler.handle(e)
        }
    }

    /**
     * No-op success action for calls whose result is not needed.
     */
    private object EmptyAction : Action1<Any?> {

        override fun call(t: Any?) {
        }
    }

    /**
     * Inner class because it needs the activity's window and edit text to show the dialog.
     */
    private inner class ProfileResultHandler : Action1<ProfileDataResult> {
        override fun call(profileDataResult: ProfileDataResult) {
            // show the warning when the user holds a valid yellow card
            if (profileDataResult.hasValidYellowCard) {
                showWarning(profileDataResult)
            }
        }

        private fun showWarning(profileDataResult: ProfileDataResult) {
            // The keyboard is hidden while the dialog shows and brought back when it is confirmed,
            // so typing the title can go on.
            hideKeyboard(liveShowEditText)
            AlertDialogLayout.create(window).setMessage(profileDataResult.warningMessage)
                    .setErrorIcon()
                    .showRightButton(R.string.confirm, {
                        AlertDialogLayout.dismiss(window)
                        showKeyboard(liveShowEditText)
                    })
                    .show()
        }

    }
}
