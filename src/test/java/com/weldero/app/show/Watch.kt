package com.weldero.app.show

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.service.ConnectorService
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.show.adapter.LiveShowAdapter
import com.weldero.app.ui.show.live.LiveShowForViewerFragment
import com.weldero.app.view.layout.AlertDialogLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.app.Instrumentation
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ServiceController
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/** Another user opens a show; this user, signed in, opens it from the home list and watches it. */
object Watch {
    class Watching(val actor: UserDataResult, val show: LiveShowModel, val home: Activity, val activity: LiveShowActivity, val fragment: LiveShowForViewerFragment) {
        val view: View get() = fragment.view!!
        var service: ServiceController<ConnectorService>? = null

        /** Android's part when the show and the home screen go away: pause, stop, destroy. */
        fun close() {
            service?.destroy()
            listOf(activity, home).forEach { leave(it) }
        }
    }

    fun watch(): Watching {
        val actor = Host.other()
        val title = "Show " + UUID.randomUUID()
        val opened = Host.api(actor.ticket, LiveShowService::class.java).liveOpen(title).map(ResultUnwrapper()).toBlocking().first()
        // the actor's avatar: a picture the stand-in already holds
        Host.api(actor.ticket, UserApi::class.java).modifyProfile(null, opened.giftList.first().image.itemId).toBlocking().first()
        Host.signIn()
        val home = Host.startApp()
        val list = find(home.window.decorView) { it is RecyclerView && it.adapter is LiveShowAdapter } as RecyclerView
        assertTrue(Host.waitFor { list.scrollBy(0, 100); find(list) { it is TextView && it.text == title } != null })
        var row: View = find(list) { it is TextView && it.text == title }!!
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        val activity = Host.next() as LiveShowActivity
        return Watching(actor, opened.liveShow, home, activity, shown(activity, LiveShowForViewerFragment::class.java))
    }

    /** Android's part when an activity goes away: pause, stop, destroy. */
    fun leave(activity: Activity) {
        if (activity.isDestroyed) return
        ReflectionHelpers.getField<Instrumentation>(activity, "mInstrumentation").run {
            callActivityOnPause(activity)
            callActivityOnStop(activity)
            callActivityOnDestroy(activity)
        }
    }

    /** The fragment of this type the activity shows, once its view is there. */
    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>): T {
        var fragment: T? = null
        assertTrue("no ${type.simpleName} shown", Host.waitFor { fragment = activity.supportFragmentManager.fragments?.filterIsInstance(type)?.firstOrNull { it.isAdded && it.view != null }; fragment != null })
        return fragment!!
    }

    /** Starts the connector service the show asked for, as Android would, and waits for its auth. */
    fun connect(w: Watching) {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ConnectorService::class.java.name, intent.component!!.className)
        w.service = Robolectric.buildService(ConnectorService::class.java, intent).create().startCommand(0, 1)
        val connected = ConnectorService::class.java.getDeclaredField("connected").apply { isAccessible = true }.get(w.service!!.get()) as AtomicBoolean
        assertTrue(Host.waitFor { connected.get() })
    }

    /** The dialog shown over the activity, once there is one. */
    fun dialog(activity: Activity): AlertDialogLayout {
        assertTrue(Host.waitFor { activity.window.decorView.rootView.tag is AlertDialogLayout && (activity.window.decorView.rootView.tag as View).parent != null })
        return activity.window.decorView.rootView.tag as AlertDialogLayout
    }

    fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it), test)?.let { return it } }
        return null
    }
}
