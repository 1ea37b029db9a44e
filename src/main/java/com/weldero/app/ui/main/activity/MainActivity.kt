/*
 * Runs the home screen: it hosts the live show list fragment, wires the header buttons to other
 * screens, and keeps the avatar and the unread message badge current. On creation it registers
 * with the XG push service and sends the resulting token to the server. Each onResume reloads
 * report types and server constants through UserApi. Network calls are RxJava subscriptions passed
 * to addSubscription, with results delivered on the main thread. The stored constants later drive
 * the top rank link and a major update prompt shown at most once a day.
 */
package com.weldero.app.ui.main.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.ShareStatApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.model.ReportTypeModel
import com.weldero.app.event.NotifyMessageCountChangeEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.ui.show.activity.OpenLiveShowActivity
import com.weldero.app.ui.show.live.LiveShowListFragment
import com.weldero.app.ui.user.activity.SearchUserActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.clearImageDir
import com.weldero.app.util.createThumbnail
import com.weldero.app.util.getNotifyMessageCount
import com.weldero.app.util.getUserModel
import com.weldero.app.util.loadImageList
import com.weldero.app.util.putModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.widget.SmoothCornersImageView
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.async
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen in a fresh task: FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK
         * removes every activity below it, so pressing back from here leaves the app. The optional
         * uri becomes the intent data that onCreate hands to handleDeepLink.
         */
        fun starter(context: Context, uri: Uri? = null) {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }

    /**
     * Set by component.inject in onCreate; because the property is lateinit, reading it before
     * that call throws.
     */
    @Inject
    lateinit var userService: UserApi

    @Inject
    lateinit var statisticService: ShareStatApi

    /**
     * Created on the first showHomeFragment call and reused afterwards, so later calls put the
     * same instance back into the container.
     */
    private var homeFragment: LiveShowListFragment? = null
    /**
     * Time in ms of the last counted back press, or 0 while no press is pending.
     */
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Injection must come before registerPush, whose token upload uses userService.
        component.inject(this)

        logMessage { "test" }

        val userModel = defaultSharedPreferences.getUserModel()
        if (userModel != null) {
            val id = userModel.itemId
            Crashlytics.a(id)
            val nickname = userModel.nickname
            Crashlytics.b(nickname)
        }
        showHomeFragment()
        bindClickListeners()
        handleDeepLink(intent.data)
        registerPush()
        initAsync()
    }

    fun initAsync() {
        // Clears the image directory on a background thread, so onCreate does not wait on file
        // work.
        async {
            clearImageDir()
        }
    }

    fun registerPush() {
        XGPushConfig.enableDebug(this, false)
        XGPushManager.registerPush(this, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                uploadToken(data.toString())
            }

            // A registration failure is ignored: no token is uploaded and nothing is retried.
            override fun onFail(data: Any?, errCode: Int, msg: String?) {

            }

            // Called from onSuccess with the token. Because retry comes before the ResultUnwrapper
            // map, only errors from the request itself are retried; an error raised while
            // unwrapping goes straight to PushTokenErrorAction.
            fun uploadToken(tokenXinge: String) {
                // A failed token upload is tried again three times, then reported to
                // PushTokenErrorAction.
                val subscription = userService.bindPushAndroid(tokenXinge)
                        .retry(3)
                        .map(ResultUnwrapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PushTokenSuccessAction.instance, PushTokenErrorAction.instance)
                addSubscription(subscription)
            }
        })
    }

    fun bindClickListeners() {
        findViewById<View>(R.id.userAvatarView).onClick {
            ProfileActivity.start(this@MainActivity)
        }
        findViewById<View>(R.id.startLiveShowBtn).onClick {
            OpenLiveShowActivity.launch(this@MainActivity)
        }
        findViewById<View>(R.id.searchUserImageView).onClick {
            // The search screen receives a thumbnail of the whole root layout, taken at click
            // time.
            SearchUserActivity.start(this@MainActivity, (findViewById(R.id.rootLayout) as RelativeLayout).createThumbnail())
        }
        (findViewById(R.id.topRankImageView) as ImageView).setClickHandler {
            // Constants are read from preferences on every click. A missing entry yields a null
            // string, Gson returns null for it, and the click does nothing; an empty
            // urlTopRankUser also opens nothing.
            val constantsModel: ConstantsModel? = Gson().fromJson(
                    defaultSharedPreferences.getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null),
                    ConstantsModel::class.java)
            if (constantsModel?.urlTopRankUser.isNullOrEmpty().not()) {
                // The !! cannot fail here, because the check above is false whenever
                // constantsModel is null.
                WebViewActivity.start(this@MainActivity, constantsModel!!.urlTopRankUser)
            }
        }
    }

    /**
     * Runs on every onResume, so each return to this screen issues both requests again. Report
     * types are saved under the REPORT_TYPE key, constants go to ConstantsAction, and errors from
     * either request reach ErrorHandler through the shared error actions.
     */
    private fun fetchRemoteConfig() {
        val subscription = userService.getReportTypes()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ReportTypeModel> {
                    defaultSharedPreferences.putModel(PrefKey.REPORT_TYPE.name, it)
                }, ReportTypeErrorAction.instance)
        addSubscription(subscription)

        val constantsSubscription = userService.getConstants()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConstantsAction(), ConstantsErrorAction.instance)
        addSubscription(constantsSubscription)
    }

    override fun onResume() {
        super.onResume()

        updateUserAvatar()
        fetchRemoteConfig()
        updateMessageCount(defaultSharedPreferences.getNotifyMessageCount())
    }

    fun updateUserAvatar() {
        val userModel = defaultSharedPreferences.getUserModel()
        val imageList = userModel?.avatarImage
        (findViewById(R.id.userAvatarView) as SmoothCornersImageView).loadImageList(
                imageList?.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE),
                imageList?.stableKey,
                R.color.gray_979797)
    }

    fun updateMessageCount(count: Int?) {
        // A null count leaves the badge unchanged. A count of zero or below hides the badge but
        // still writes the number: 0 gives an invisible badge with text "0", and 3 shows "3".
        // INVISIBLE keeps the badge's space in the layout.
        count ?: return
        (findViewById(R.id.messageCountTextView) as TextView).visibility = if (count <= 0) View.INVISIBLE else View.VISIBLE
        val messageCountTextView = findViewById(R.id.messageCountTextView) as TextView
        messageCountTextView.text = count.toString()
    }

    fun showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = LiveShowListFragment.newInstance()
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerLayout, homeFragment)
                .commit()
    }

    // A second back press within 500 ms closes the activity
    override fun onBackPressed() {
        // For example, a first press at t=1000 stores 1000 and shows the toast, and a press at
        // 1400 (400 ms later) finishes. If the second press came at 1700 instead, 700 ms is not
        // under 500, so the time becomes 1700 with no new toast, and a press at 2100 would then
        // finish. The toast appears only while the stored time is 0.
        if (lastBackPressTime == 0L) {
            lastBackPressTime = System.currentTimeMillis()
            ToastManager.showResource(R.string.double_click_to_exit)
        } else if (System.currentTimeMillis() - lastBackPressTime < 500) {
            finish()
            lastBackPressTime = 0L
        } else {
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    /**
     * Delivered on the main thread because updateMessageCount changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyMessageCountChangeEvent) {
        updateMessageCount(event.count)
    }

    /**
     * Stateless, so one shared instance serves every subscription; the upload result is ignored.
     */
    private class PushTokenSuccessAction : Action1<Any?> {
        companion object {
            val instance = PushTokenSuccessAction()
        }

        override fun call(t: Any?) {

        }
    }

    private class PushTokenErrorAction : Action1<Throwable> {
        companion object {
            val instance = PushTokenErrorAction()
        }

        override fun call(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            ErrorHandler.handle(t)
        }
    }

    private class ReportTypeErrorAction : Action1<Throwable> {

        companion object {
            val instance = ReportTypeErrorAction()
        }

        override fun call(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            ErrorHandler.handle(t)
        }
    }

    /**
     * Inner, unlike the error actions, because it needs the activity's preferences and window;
     * fetchRemoteConfig creates a new one for each request.
     */
    private inner class ConstantsAction : Action1<ConstantsModel> {

        override fun call(t: ConstantsModel) {
            handleConstants(t)
        }

        private fun handleConstants(model: ConstantsModel) {
            // A missing timestamp reads as 0, so the first constants with hasUpdateVersionMajor
            // set always pass the time check.
            val lastCheckTime = defaultSharedPreferences.getLong(PrefKey.LAST_CHECK_UPDATE_TIME.name, 0L)
            // Offer a major update at most once a day
            if (System.currentTimeMillis() - lastCheckTime > 86400000 && model.hasUpdateVersionMajor) {
                // The timestamp is saved before the dialog appears, so cancelling also starts the
                // 86400000 ms (24 hour) wait: a prompt at 09:00 is not repeated before 09:00 the
                // next day. Constants without a major update leave the timestamp unchanged.
                defaultSharedPreferences.edit().putLong(PrefKey.LAST_CHECK_UPDATE_TIME.name, System.currentTimeMillis()).apply()
                AlertDialogLayout.create(window)
                        .setConfirmIcon()
                        .setMessage(model.updateDetails)
                        .showLeftButton(R.string.cancel, { AlertDialogLayout.dismiss(window) })
                        .showRightButton(R.string.confirm, {
                            startApkDownload(model)
                            AlertDialogLayout.dismiss(window)
                        })
                        .show()
            }
            // The model is stored on every successful fetch, whether or not the dialog was shown.
            defaultSharedPreferences.putModel(PrefKey.CONSTANTS.name, model)
        }
    }

    private class ConstantsErrorAction : Action1<Throwable> {
        companion object {
            val instance = ConstantsErrorAction()
        }

        override fun call(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            ErrorHandler.handle(t)
        }

    }
}
