// Stand-in for Anko (org.jetbrains.anko): the Context, View, async and logging helpers the app calls.
package org.jetbrains.anko

import android.app.ActivityManager
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

val Context.defaultSharedPreferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

val Context.activityManager: ActivityManager
    get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
val Context.downloadManager: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { v -> l(v) }
fun View.onTouch(l: (v: View, event: MotionEvent) -> Boolean) = setOnTouchListener { v, event -> l(v, event) }

/**
 * Reading this gives the ColorDrawable's color, or 0 for any other or no background, whereas
 * Anko's own getter throws because the property has no getter there.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.enabled: Boolean
    get() = isEnabled
    set(value) { isEnabled = value }

interface AnkoLogger

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val backgroundExecutor = Executors.newCachedThreadPool()

private fun runOnMain(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post(f)
}

fun Context.onUiThread(f: Context.() -> Unit) = runOnMain { f() }

/** Holds the receiver of [async] weakly, so a finished screen is not kept alive by its task. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs [task] on a background thread. */
fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> { context.task() }
}

/** Runs [f] on the main looper with the receiver, unless the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    // Nothing here reports a skipped call, whereas Anko's uiThread returns false when the receiver
    // is gone and true otherwise.
    val ref = weakRef.get() ?: return
    runOnMain { f(ref) }
}
