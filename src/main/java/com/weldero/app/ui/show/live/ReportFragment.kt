/*
 * Shows a report screen laid over the activity's content, listing report types read as JSON from
 * shared preferences. The companion puts a user or a live show into the arguments and adds the
 * fragment with a back-stack entry. A ReportEvent then sends the chosen type for whichever model
 * the arguments hold, and close pops that back-stack entry after success. A CloseReportEvent pops
 * it without sending anything. Request errors go to the error handler objects and leave the screen
 * open.
 */
package com.weldero.app.ui.show.live

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ReportTypeModel
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.event.CloseReportEvent
import com.weldero.app.event.ReportEvent
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.show.adapter.MapListAdapter
import com.weldero.app.util.getModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.putModel
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.support.v4.defaultSharedPreferences
import rx.android.schedulers.AndroidSchedulers

/**
 * Fragment to report live show or user
 */
class ReportFragment : BaseFragment() {
    @Inject
    lateinit var userService: UserApi
    @Inject
    lateinit var liveShowService: LiveShowService

    private val adapter: MapListAdapter = MapListAdapter()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflateLayout(R.layout.fragment_report)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        component.inject(this)

        val layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.reportRecyclerView).setLayoutManager(layoutManager)
        view.findViewById<RecyclerView>(R.id.reportRecyclerView).setAdapter(adapter)

        //load report types from shared preferences
        defaultSharedPreferences.getString("${PrefKey.REPORT_TYPE.name}-${ReportTypeModel::class.java.name}", null)?.let {
            // The string was read under a key joining the enum name and the model class name, such
            // as REPORT_TYPE-com.weldero.app.data.user.model.ReportTypeModel. Gson parses it into
            // the model whose reportType list fills the adapter, and with nothing stored the list
            // stays empty.
            Gson().fromJson(it, ReportTypeModel::class.java)?.let {
                adapter.items.addAll(it.reportType)
                adapter.notifyDataSetChanged()
            }
        }

        // consume touches so they don't reach the views below
        view.onTouch { view, motionEvent -> true }
    }

    /**
     * Pops the top back-stack entry at once. That entry is the one showFragment added for this
     * fragment, as long as nothing was added after it.
     */
    fun close() {
        activity.supportFragmentManager.popBackStackImmediate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReportEvent) {
        // A user in the arguments wins. The live show is tried only when the user lookup gives
        // null, and with neither model present nothing is sent. Both requests pass an empty text,
        // so only event.type differs between reports.
        arguments.getModel(UserModel::class.java)?.let { user ->
            addSubscription(userService.reportUser(user.itemId, event.type, "")
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _ ->
                        close()
                    }, ReportErrorHandler))
        } ?: run {
            arguments.getModel(LiveShowModel::class.java)?.let { liveShow ->
                addSubscription(liveShowService.reportLiveShow(liveShow.itemId, event.type, "")
                        .map(ResultUnwrapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _ ->
                            close()
                        }, ReportLiveShowErrorHandler))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseReportEvent) {
        close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ReportFragmentFactory {
        fun showForUser(activity: FragmentActivity, user: UserModel?): ReportFragment {
            val arguments = Bundle()
            // A null user leaves the arguments empty.
            user?.let { arguments.putModel(it) }
            return showFragment(activity, arguments)
        }

        fun showForLiveShow(activity: FragmentActivity, liveShow: LiveShowModel): ReportFragment {
            val arguments = Bundle()
            arguments.putModel(liveShow)
            return showFragment(activity, arguments)
        }

        /**
         * Adds the fragment over android.R.id.content, the activity's content root, instead of
         * replacing it, so the screen below stays in place. The back-stack entry lets close or the
         * back button remove it.
         */
        fun showFragment(activity: FragmentActivity, arguments: Bundle): ReportFragment {
            val reportFragment = ReportFragment()
            reportFragment.arguments = arguments
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            transaction.add(android.R.id.content, reportFragment)
            transaction.commit()
            return reportFragment
        }
    }

}
