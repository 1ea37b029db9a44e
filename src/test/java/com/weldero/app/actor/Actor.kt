package com.weldero.app.actor

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.UserDataResult
import com.weldero.app.service.ConnectorService
import com.weldero.app.ui.show.activity.LiveShowForActorActivity
import com.weldero.app.ui.show.activity.OpenLiveShowActivity
import com.weldero.app.ui.show.live.LiveShowForActorFragment
import com.weldero.app.util.putUserModel
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCamera
import java.util.concurrent.atomic.AtomicBoolean

/**
 * On a phone with a back and a front camera, a signed-in actor with an avatar opens a show from the
 * app's start, tapping the checked share target so that nothing is shared; Android starts the
 * connector the app asks for. [before] runs once the actor is signed in, before the app starts.
 */
class Actor(before: (UserDataResult) -> Unit = {}) {
    val user = Host.signIn()
    val activity: LiveShowForActorActivity
    val fragment: LiveShowForActorFragment
    val id get() = activity.liveShowModel.itemId
    val screen: ActivityController<LiveShowForActorActivity>
    private val connector: ServiceController<ConnectorService>

    init {
        (0..1).forEach { ShadowCamera.addCameraInfo(it, Camera.CameraInfo().apply { facing = it }) }
        RuntimeEnvironment.getApplication().defaultSharedPreferences.putUserModel(Phone(user).avatar().user)
        before(user)
        Host.startApp().findViewById<View>(R.id.startLiveShowBtn).performClick()
        val form = started(OpenLiveShowActivity::class.java)
        form.get().findViewById<View>(R.id.wechatTimeLineShareBtn)
                .dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        form.get().findViewById<View>(R.id.openLiveShowBtn).performClick()
        screen = started(LiveShowForActorActivity::class.java)
        activity = screen.get()
        // Android ends the form once it has finished
        assertTrue(form.get().isFinishing)
        form.pause().stop().destroy()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.liveShowFragmentLayout) as LiveShowForActorFragment
        connector = Robolectric.buildService(ConnectorService::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        val connected = connector.get().field("connected") as AtomicBoolean
        assertTrue(Host.waitFor { connected.get() })
    }

    /** Android ends the actor's screen and the connector with the app. */
    fun stop() {
        screen.pause().stop().destroy()
        connector.destroy()
    }
}

/** Creates and resumes the activity the app started last, as Android does, keeping it to end later. */
fun <T : Activity> started(type: Class<T>): ActivityController<T> {
    var intent: Intent? = null
    assertTrue(Host.waitFor { intent = Host.started(); intent != null })
    assertEquals(type.name, intent!!.component!!.className)
    return Robolectric.buildActivity(type, intent).setup()
}

/** Taps the right (true) or left button of the dialog shown over the activity's window. */
fun answer(activity: Activity, right: Boolean) {
    val dialog = activity.window.decorView.rootView.tag as View
    dialog.findViewById<View>(if (right) R.id.rightButtonLayout else R.id.leftButtonLayout).performClick()
}

/** A private field of an object (the stand-ins keep what the app gave them there). */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
