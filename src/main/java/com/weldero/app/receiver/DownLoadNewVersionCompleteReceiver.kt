/*
 * Reacts to a finished DownloadManager download: if its id equals the id saved in default
 * preferences, it joins the APK download directory and the saved file name into a file URI and
 * posts an InstallApkEvent on the default EventBus.
 */
package com.weldero.app.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldero.app.constant.PrefKey
import com.weldero.app.event.InstallApkEvent
import com.weldero.app.util.getApkDownloadDir
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.defaultSharedPreferences

class DownLoadNewVersionCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The defaults -1 and -2 differ, so a missing extra never matches a missing preference.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ==
            context.defaultSharedPreferences.getLong(PrefKey.DOWN_LOAD_ID.name, -2)) {
            val newApkName = context.defaultSharedPreferences.getString(PrefKey.NEW_VERSION_NAME.name, "")
            val downloadDir = context.getApkDownloadDir()
            // No event is posted when the name is null or empty or the directory is null.
            if (!newApkName.isNullOrEmpty() && downloadDir != null)
                EventBus.getDefault().post(InstallApkEvent("file://${downloadDir.path}${File.separator}$newApkName"))
        }
    }
}
