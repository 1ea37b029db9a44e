/*
 * Base activity for the app's screens, locking them to portrait and wiring each one into shared
 * services while it is in the foreground. Between onResume and onPause it is registered with
 * EventBus and the XGPushManager push SDK, so only the resumed activity reacts to notifications,
 * deep links, APK-install prompts, invalid-ticket logouts and ad clicks. The injector component,
 * application and service container are created lazily on first read. Rx subscriptions added
 * through addSubscription live until onDestroy. A pending exit animation set by
 * setPendingTransition is applied in finish.
 */
package com.weldero.app.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.ServiceContainer
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.di.component.AppComponentImpl
import com.weldero.app.di.provider.ShareModule
import com.weldero.app.event.InstallApkEvent
import com.weldero.app.event.InvalidTicketEvent
import com.weldero.app.event.NotificationEvent
import com.weldero.app.event.OpenWebActivityEvent
import com.weldero.app.framwork.logging.LogTagged
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.show.activity.LiveShowForActorActivity
import com.weldero.app.ui.show.activity.LiveShowSummaryActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.apkDirectoryName
import com.weldero.app.util.getApkDownloadDir
import com.weldero.app.util.putNotifyMessageCount
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.NotificationLayout
import com.tencent.android.tpush.XGPushManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.downloadManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.HashMap

abstract class BaseActivity : FragmentActivity(), LogTagged {

    companion object {
        /**
         * Applies the transition only when the context is a FragmentActivity; other contexts are
         * ignored. By default there is no enter animation and the exit animation is R.anim.hold.
         */
        fun overrideTransition(context: Context, enterAnim: Int = 0, exitAnim: Int = R.anim.hold) {
            when (context) {
                is FragmentActivity -> {
                    context.overridePendingTransition(enterAnim, exitAnim)
                }
            }
        }
    }

    /**
     * Lazy because `application` cannot be read while the activity is still being constructed; the
     * cast happens on first access.
     */
    private val appApplicationLazy = lazy { application as AppApplication }
    /**
     * Built on first read of `component` from a ShareModule bound to this activity and the
     * application's component, so it needs the application to be available at that point.
     */
    private val componentLazy = lazy {
        AppComponentImpl.builder()
                .withShareModule(ShareModule(this))
                .withApplicationComponent(appApplication.component)
                .build()
    }
    private val storeLazy = lazy { ServiceContainer() }
    /**
     * Holds every subscription passed to addSubscription until onDestroy unsubscribes them
     * together.
     */
    private val subscriptions = CompositeSubscription()

    val appApplication get() = appApplicationLazy.value
    val component get() = componentLazy.value
    val store get() = storeLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Registering here and unregistering in onPause, in reverse order, means events reach only the
     * foreground activity. A sticky NotificationEvent posted while no activity was resumed is
     * delivered on the next registration.
     */
    override fun onResume() {
        super.onResume()
        XGPushManager.onActivityStarted(this)
        EventBus.getDefault().register(this)
        AppApplication.requireInstance().isInitialized = true
    }

    override fun onPause() {
        AppApplication.requireInstance().isInitialized = false
        EventBus.getDefault().unregister(this)
        XGPushManager.onActivityStoped(this)
        super.onPause()
    }

    /**
     * Unsubscribing rather than clearing is fine here because the activity is not reused after
     * destruction.
     */
    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    fun addSubscription(subscription: Subscription){
        subscriptions.add(subscription)
    }

    /**
     * Sticky, so the newest notification waits for the next resumed activity. Removing it first
     * lets exactly one activity handle it. The unread count is saved even on the live-show pages,
     * where the banner is suppressed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDefaultEvent(event: NotificationEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        defaultSharedPreferences.putNotifyMessageCount(event.notificationBodyModel.notifyCount)
        when (this) {
            is LiveShowActivity,
            is LiveShowForActorActivity,
            is LiveShowSummaryActivity -> {
                // 直播相关页面不弹出通知
            }
            else -> {
                val notificationBodyModel = event.notificationBodyModel
                // getOrCreate together with the parent check below lets a second notification
                // update the banner already on screen instead of adding another.
                val notificationLayout = NotificationLayout.getOrCreate(window)
                        .setMessage(notificationBodyModel.content)
                        .setTitle(notificationBodyModel.title)
                        .setIcon(notificationBodyModel.iconImg)

                if (notificationBodyModel.showBtn) {
                    notificationLayout.setButton(notificationBodyModel.btnText, {
                        // Only the "InAppJump" and "InAppWebpage" url types do anything when the
                        // button is tapped; any other value leaves the tap with no action.
                        when (notificationBodyModel.urlType) {
                            "InAppJump" -> {
                                handleDeepLink(Uri.parse(notificationBodyModel.btnUrl))
                            }
                            "InAppWebpage" -> {
                                notificationBodyModel.btnUrl?.let {
                                    WebViewActivity.start(this@BaseActivity, notificationBodyModel.btnUrl)
                                }
                            }
                        }
                    })
                }
                if (notificationLayout.parent == null) notificationLayout.addToParent()
            }
        }
    }

    /**
     * The URI host picks the action and the path, minus its leading slash, is the id. For example,
     * a path of "/42" gives the id "42". A null URI or an unknown host does nothing.
     */
    fun handleDeepLink(uri: Uri?) {
        uri?.let {
            val pushType = uri.host
            when (pushType) {
                AppConfig.liveShowTypeName -> {
                    // 进入直播
                    LiveShowActivity.start(this, uri.path.removePrefix("/"))
                }
                AppConfig.liveShowAction -> {
                    // 分享链接进直播
                    val deepLinkUrl = uri.path.removePrefix("/")
                    // Null when the link has no "shareby" parameter; it is passed on as is.
                    val queryParameter = uri.getQueryParameter("shareby")
                    store.statisticService.backToApp(deepLinkUrl, queryParameter)
                            .map(ResultUnwrapper())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { ErrorHandler.handle(it) })
                    // Looks up the sharer's profile and opens their live show if one is running;
                    // otherwise it shows a toast saying the show is over.
                    addSubscription(store.userService.userProfile(deepLinkUrl)
                            .map(ResultUnwrapper())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result: ProfileDataResult ->
                                if (result.liveShow == null) {
                                    ToastManager.showResource(R.string.live_show_is_over)
                                } else {
                                    LiveShowActivity.start(this, result.liveShow.itemId)
                                }
                            }, { ErrorHandler.handle(it) }))
                }
                // 跳转用户资料
                AppConfig.userType -> MiniProfileFragment.startByUserId(this, uri.path.removePrefix("/"))
                else -> {}
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallApkEvent(event: InstallApkEvent) {
        // The confirm button dismisses the dialog and hands the downloaded APK to the system
        // installer. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        AlertDialogLayout.create(window)
                .setConfirmIcon()
                .setMessage(R.string.download_new_version_complete)
                .showLeftButton(R.string.cancel)
                .showRightButton(R.string.confirm, {
                    AlertDialogLayout.dismiss(window)
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.setDataAndType(Uri.parse(event.apkPath), "application/vnd.android.package-archive")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                })
                .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvalidTicketEvent(event: InvalidTicketEvent) {
        LoginActivity.start(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenWebActivityEvent(event: OpenWebActivityEvent) {
        // An ad whose type equals AppConfig.storeName opens outside the app through ACTION_VIEW;
        // any other type opens in the in-app WebViewActivity.
        if (AppConfig.storeName == event.advertisement.type) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(event.advertisement.adUrl)
            startActivity(intent)
        } else {
            WebViewActivity.start(this, event.advertisement.adUrl)
        }
    }

    /**
     * Does nothing when getApkDownloadDir returns null. The saved file name is the last
     * "/"-separated segment of the URL, so "a/b/app.apk" is saved as "app.apk". The system
     * DownloadManager shows a notification when the download completes.
     */
    fun startApkDownload(constantsModel: ConstantsModel){
        getApkDownloadDir()?.let {
            val uri = Uri.parse(constantsModel.urlAndroidAPK)
            val fileName = constantsModel.urlAndroidAPK.split("/").last()
            val request = DownloadManager.Request(uri)
            request.setDestinationInExternalPublicDir(apkDirectoryName(), fileName)
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)// 设置通知栏可见
            request.setTitle("mrb")
            request.setDescription(constantsModel.updateDetails)

            val downloadId = downloadManager.enqueue(request)

            // The file name and download id are committed synchronously so they outlive this
            // activity.
            defaultSharedPreferences.edit().putString(PrefKey.NEW_VERSION_NAME.name, fileName).commit()
            defaultSharedPreferences.edit().putLong(PrefKey.DOWN_LOAD_ID.name, downloadId).commit()
        }
    }

    /**
     * Takes effect on the next finish; both values default to 0, which Android treats as no
     * animation.
     */
    fun setPendingTransition(enterAnim: Int, exitAnim: Int) {
        pendingEnterAnim = enterAnim
        pendingExitAnim = exitAnim
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(pendingEnterAnim, pendingExitAnim)
    }

    private var viewCache: HashMap<Int, View>? = null
    private var pendingEnterAnim: Int = 0
    private var pendingExitAnim: Int = 0

    /**
     * Looks up each id with findViewById only until a view is found, then serves it from the map.
     * The cache is never cleared because the activity's views live as long as the activity.
     */
    open fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val viewCache = viewCache
        var v = viewCache!![i]

        if (v == null) {
            v = findViewById(i)
            viewCache[i] = v
        }

        return v
    }
}
