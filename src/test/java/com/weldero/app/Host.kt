package com.weldero.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.weldero.app.data.Result
import com.weldero.app.data.ServiceContainer
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.billing.api.BillingApi
import com.weldero.app.di.provider.NetworkModule
import com.weldero.app.framwork.crypto.AesCipher
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.util.putTicket
import com.weldero.app.util.putUserModel
import com.weldero.server.StandInServer
import okhttp3.OkHttpClient
import org.jetbrains.anko.defaultSharedPreferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Observable
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.UUID

/**
 * Android's part for the tests and the start: the server stand-in on this machine with the app's
 * server settings pointed at it, launching the activities the app starts, and running the main looper.
 */
object Host {
    val server: StandInServer by lazy {
        StandInServer.start(0, 0).also {
            System.setProperty("weldero.api.url", it.url())
            System.setProperty("weldero.weixin.url", it.url())
        }
    }

    /** Runs [block] while the stand-in's REST API is down. */
    fun <T> down(block: () -> T): T {
        server.down(true)
        try {
            return block()
        } finally {
            server.down(false)
        }
    }

    /** Runs the main looper, its delayed tasks included, until [done] holds or [millis] pass. */
    fun waitFor(millis: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Creates and resumes the activity the intent names (or resolves to), as Android does when the app starts it. */
    fun launch(intent: Intent): Activity {
        val name = intent.component?.className ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val type = Class.forName(name).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next activity the app started (null if none), as an intent, not launched. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The activity the app started last, launched, after waiting up to [millis] for it; null if none. */
    fun next(millis: Long = 10000): Activity? {
        var intent: Intent? = null
        waitFor(millis) { intent = started(); intent != null }
        return intent?.let { launch(it) }
    }

    /** Launches the app's launcher activity and follows it to the activity it settles on. */
    fun startApp(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) activity = next(3000) ?: break
        waitFor(2000) { false }
        return activity
    }

    /** A new user at the stand-in (a WeChat sign-in), not stored in the app. */
    fun other(): UserDataResult {
        server
        return ServiceContainer().userService.connectWeixin(UUID.randomUUID().toString()).get()
    }

    /** The user buys the dearest goods at the stand-in, paid through Alipay (the stand-in), the answer sent as the app sends it. */
    fun buy(user: UserDataResult) {
        val billing = api(user.ticket, BillingApi::class.java)
        val order = billing.createAlipayOrder(billing.listGoods().get().list.last().itemId).get()
        PayTask.setPaidForTest(true)
        val paid = try { PayTask(null).pay(order.payInfo, true) } finally { PayTask.setPaidForTest(false) }
        billing.confirmAlipayResult(order.orderId, Base64.encodeToString(AesCipher.encrypt(paid), Base64.DEFAULT)).get()
    }

    /** The app's REST API as the user with this ticket sees it. */
    fun <T> api(ticket: String, type: Class<T>): T = NetworkModule().run {
        val client = OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("Cookie", "t=$ticket").build()) }.build()
        createRetrofit(client, createGson()).create(type)
    }

    /** Signs a new user in at the stand-in and stores the session, as a WeChat login leaves it. */
    fun signIn(): UserDataResult {
        val result = other()
        val prefs = RuntimeEnvironment.getApplication().defaultSharedPreferences
        prefs.putUserModel(result.user)
        prefs.putTicket(result.ticket)
        return result
    }

    /** The text a person sees on the activity's screen, in view order. */
    fun visibleText(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Draws the activity's window into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The data of the app's REST answer, or the ResultException it unwraps to. */
fun <T> Observable<Result<T>>.get(): T = map(ResultUnwrapper()).toBlocking().first()
