/*
 * Base fragment that builds its own dependency component from the host activity in onCreate, so
 * `component` cannot be read before that. It is registered with EventBus only while resumed. Rx
 * subscriptions and cached views are both tied to the view's lifetime: both are dropped in
 * onDestroyView, so a fragment coming back from the back stack starts fresh.
 */
package com.weldero.app.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.weldero.app.AppApplication
import com.weldero.app.di.component.ActivityInjector
import com.weldero.app.di.component.AppComponentImpl
import com.weldero.app.di.provider.ShareModule
import com.weldero.app.event.NotificationEvent
import com.weldero.app.framwork.logging.LogTagged
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import java.util.HashMap

open class BaseFragment : Fragment(), LogTagged {
    companion object {
        private val imagePathKey = "IMAGE_PATH"

        val imagePath: String
            get() = imagePathKey
    }

    private var subscriptions = CompositeSubscription()

    lateinit var component: ActivityInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `activity!!` calls throw if the fragment is not attached. The component uses a
        // ShareModule bound to the host activity together with the application's component.
        component = AppComponentImpl.builder()
                .withShareModule(ShareModule(activity!!))
                .withApplicationComponent((activity!!.application as AppApplication).component)
                .build()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onDestroyView() {
        // clear, not unsubscribe: the view may be created again from the back stack and add more
        subscriptions.clear()
        super.onDestroyView()
        // Run after the view is destroyed so that later lookups cannot return views from the
        // discarded layout.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe
    fun onDefaultEvent(event: NotificationEvent) {

    }

    fun addSubscription(sub: Subscription){
        subscriptions.add(sub)
    }

    /**
     * Throws if there is no view yet or any more, instead of returning null.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Caches each id's view after the first successful lookup. `view!!` throws when the call comes
     * outside the span between onCreateView and onDestroyView.
     */
    open fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val viewCache = viewCache
        var v = viewCache!![i]

        if (v == null) {
            v = view!!.findViewById(i)
            viewCache[i] = v
        }

        return v
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
