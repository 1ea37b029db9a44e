/*
 * Handles push callbacks from the XG push SDK, and most of them only log. Text messages carry a
 * JSON custom content whose "json" entry is parsed into a NotificationBodyModel. If the
 * application instance is not yet initialized, the model is shown as a system notification that
 * opens NavigationActivity. Otherwise it is handed to in-app subscribers as a sticky EventBus
 * event.
 */
package com.weldero.app.receiver

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.NotificationCompat
import com.google.gson.Gson
import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.data.notification.model.NotificationBodyModel
import com.weldero.app.event.NotificationEvent
import com.weldero.app.framwork.logging.LogTagged
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.ui.login.activity.NavigationActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.notificationManager

class PushMessageReceiver : XGPushBaseReceiver(), LogTagged {

    /**
     * Starts at a random value below 1000000 and is incremented before each use, so notifications
     * from this instance get distinct ids.
     */
    private val notificationIdCounter = AtomicInteger(Random().nextInt(1000000))

    override fun onDeleteTagResult(context: Context?, code: Int, tag: String?) {
        logMessage { "onDeleteTagResult" }
    }

    override fun onNotifactionShowedResult(context: Context?, result: XGPushShowedResult?) {
        logMessage { "onNotifactionShowedResult:$result" }
    }

    override fun onNotifactionClickedResult(context: Context?, result: XGPushClickedResult?) {
        logMessage { "onNotifactionClickedResult:$result" }
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        logMessage { "onTextMessage" }

        message?.run {
            logMessage { this.customContent }
            // The custom content is parsed twice: first into a generic map, then its "json"
            // entry's string form is parsed into the model.
            val map = Gson().fromJson(this.customContent, Map::class.java)

            logMessage { map }
            val gson = Gson()
            val bodyModel = gson.fromJson(map.get("json").toString(), NotificationBodyModel::class.java)
            logMessage { bodyModel }

            context?.run {
                // The system notification is only used before the app is initialized. After that,
                // the sticky event reaches subscribers even if they register after it was posted.
                if (!AppApplication.requireInstance().isInitialized) {
                    val intent = Intent(context, NavigationActivity::class.java)
                    // The button URL becomes the intent data, where NavigationActivity can read
                    // it.
                    bodyModel.btnUrl?.apply { intent.data = Uri.parse(bodyModel.btnUrl) }

                    // The request code comes from the current time cut to Int, so later
                    // notifications usually get a separate PendingIntent. Without that,
                    // FLAG_UPDATE_CURRENT would overwrite the intent data of earlier ones.
                    val pendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    val notification: Notification = NotificationCompat.Builder(context)
                            .setContentText(bodyModel.content)
                            .setContentTitle(bodyModel.title)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .build()

                    this.notificationManager.notify(notificationIdCounter.incrementAndGet(), notification)
                } else if (!bodyModel.skipNotify) EventBus.getDefault().apply {
                    postSticky(NotificationEvent(bodyModel))
                }
            }
        }
    }

    override fun onSetTagResult(context: Context?, code: Int, tag: String?) {
        logMessage { "onSetTagResult" }
    }

    override fun onRegisterResult(context: Context?, code: Int, result: XGPushRegisterResult?) {
        logMessage { "onRegisterResult" }
    }

    override fun onUnregisterResult(context: Context?, code: Int) {
        logMessage { "onUnregisterResult" }
    }
}
