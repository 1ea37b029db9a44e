/*
 * Serves as the broadcaster's overlay during a live show. It takes the show model, connector
 * endpoint and task count from its arguments, calls openGrpc at creation, and once the view exists
 * it fills in the task badge, camera and filter controls, then wires the buttons. Camera and
 * filter actions are cast and forwarded to LiveShowForActorActivity, so the fragment must be
 * hosted there. The top-rank page is added as a back-stack fragment and closed by a back press.
 * Event-bus handlers on the main thread open mini profiles and show network alerts.
 */
package com.weldero.app.ui.show.live

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.NetworkType
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.event.NetworkChangeEvent
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.share.fragment.ShareFragment
import com.weldero.app.ui.show.activity.LiveShowForActorActivity
import com.weldero.app.ui.web.fragment.WebViewFragment
import com.weldero.app.util.getModel
import com.weldero.app.util.getNetworkType
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.putModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.ActorInfoLayout
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.GiftAnimationLayout
import com.weldero.app.view.layout.SystemMessageAnimationLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.defaultSharedPreferences

class LiveShowForActorFragment : LiveShowFragment() {
    var miniProfileDialog: MiniProfileFragment? = null
    /**
     * Kept so the close layout can check that the top-rank page is visible before popping the back
     * stack.
     */
    var topRankFragment: WebViewFragment? = null
    /**
     * Set when the task center button is tapped, and used by setTaskCenter to remove it.
     */
    var taskCenter: TaskCenterFragment? = null

    companion object {
        fun newInstance(liveShowModel: LiveShowModel, connectorEndpointModel: ConnectorEndpointModel, taskCount: Int): LiveShowForActorFragment = LiveShowForActorFragment().apply {
            arguments = Bundle().also {
                it.putModel(liveShowModel)
                it.putModel(connectorEndpointModel)
                // Stored as a Float and read back with getFloat, so key and type must match or the
                // count reads as 0 and the badge is hidden; 3 becomes 3.0f and shows "3".
                it.putFloat(ExtraKey.TASK_COUNT.name, taskCount.toFloat())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // With no endpoint in the arguments, openGrpc is not called and the message handler is
        // left as it was.
        arguments.getModel(ConnectorEndpointModel::class.java).let {
            connectorEndpointModel ->
            if (connectorEndpointModel != null) {
                openGrpc(connectorEndpointModel, liveShowModel.itemId)
                // The handler is paused right after openGrpc, and nothing in this class sets it
                // back.
                messageHandler.paused = true
            }
        }
    }

    /**
     * Returns no view when container is null, and the bind methods and find overrides would then
     * throw on view!!.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.let {
        container.inflateLayout(R.layout.fragment_live_show_for_actor)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTaskCountAndCamera()
        bindClickListeners()
    }

    /**
     * These lookups give the base class the views from this layout and are only valid after
     * onCreateView has returned a view.
     */
    override fun findFirstGiftAnimationLayout(): GiftAnimationLayout = view!!.findViewById(R.id.firstGiftAnimationLayout)

    override fun findSecondGiftAnimationLayout(): GiftAnimationLayout = view!!.findViewById(R.id.secondGiftAnimationLayout)

    override fun findApngImageView(): ImageView = view!!.findViewById(R.id.apngImageView)

    override fun findCommentListView(): ListView = view!!.findViewById(R.id.commentListView)

    override fun findActorInfoLayout(): ActorInfoLayout = view!!.findViewById(R.id.actorInfoLayout)

    override fun findParticleAnchorView(): View = view!!.findViewById(R.id.cloudView)

    override fun findWaterMarkView(): ImageView = view!!.findViewById(R.id.waterMarkView)

    override fun findViewerEnterTextView(): SystemMessageAnimationLayout = view!!.findViewById(R.id.viewerEnterTextView)

    /**
     * Closing the show (true) takes the task center down, so its countdown and reloads stop.
     */
    fun setTaskCenter(close: Boolean) {
        // Passing false does nothing, and the isAdded check skips a task center that was never
        // attached or was already removed.
        taskCenter?.takeIf { close && it.isAdded }?.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    fun bindTaskCountAndCamera() {
        val taskCount = arguments.getFloat(ExtraKey.TASK_COUNT.name)
        // A count of zero hides the badge instead of showing "0"; since the value comes from an
        // Int, it never has a fraction.
        if (taskCount > 0) {
            view!!.findViewById<TextView>(R.id.taskCountTextView).text = "${taskCount.toInt()}"
        } else {
            view!!.findViewById<TextView>(R.id.taskCountTextView).visibility = View.INVISIBLE
        }
        // A device with a single camera gets INVISIBLE, so the button keeps its space but cannot
        // be tapped.
        view!!.findViewById<View>(R.id.changeCameraBtn).visibility = if (Camera.getNumberOfCameras() < 2) View.INVISIBLE else View.VISIBLE

        // Checked before bindClickListeners runs in onViewCreated, so this initial state does not
        // call setBeautyFilter.
        view!!.findViewById<CheckBox>(R.id.switchVideoFilterBtn).isChecked = true
    }

    fun bindClickListeners() {
        view!!.findViewById<Button>(R.id.changeCameraBtn).onClick {
            (activity as LiveShowForActorActivity).switchCamera()
        }
        view!!.findViewById<CheckBox>(R.id.switchVideoFilterBtn).setOnCheckedChangeListener {
            _, isChecked -> (activity as LiveShowForActorActivity).setBeautyFilter(isChecked)
        }
        view!!.findViewById<Button>(R.id.taskCenterBtn).setClickHandler {
            // The badge is hidden once the task center opens and is not shown again by this class.
            view!!.findViewById<TextView>(R.id.taskCountTextView).visibility = View.INVISIBLE
            taskCenter = TaskCenterFragment.newInstance(activity)
        }
        view!!.findViewById<Button>(R.id.topRankBtn).setClickHandler {
            // The constants are JSON stored under "CONSTANTS-" plus the class name; if none are
            // stored, Gson returns null for the null string and the tap does nothing.
            val constantsModel = defaultSharedPreferences.getString("${PrefKey.CONSTANTS.name}-${ConstantsModel::class.java.name}", null).let {
                Gson().fromJson(it, ConstantsModel::class.java)
            }
            if (constantsModel != null && !constantsModel.urlLiveShowTopRank.isNullOrEmpty()) {
                // The page URL is the prefix with the item id appended, so a prefix ending in
                // "id=" and item 42 give "...id=42".
                topRankFragment = WebViewFragment.newInstance("${constantsModel.urlLiveShowTopRank}${liveShowModel.itemId}")
                // Adding to the back stack lets a back press remove the page, which is how the
                // close layout dismisses it.
                activity.supportFragmentManager.beginTransaction().addToBackStack(null).add(R.id.topRankFragmentContainerLayout, topRankFragment).commit()
            }
        }
        view!!.findViewById<Button>(R.id.shareBtn).setClickHandler {
            ShareFragment.newInstance(activity, liveShowModel.user)
        }
        view!!.findViewById<FrameLayout>(R.id.topRankCloseLayout).setClickHandler {
            // Pops only while the page is visible, so a tap at other times does not send a back
            // press that could leave the activity.
            if (topRankFragment != null && topRankFragment!!.isVisible) {
                activity.onBackPressed()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMiniProfileEvent(event: ShowMiniProfileEvent) {
        miniProfileDialog = MiniProfileFragment.start(activity, event.userModel, liveShowModel, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(networkChangeEvent: NetworkChangeEvent) {
        // Clears any earlier alert and dialog first so repeated network events do not stack them.
        AlertLayout.detachFrom(activity.window)
        AlertDialogLayout.dismiss(activity.window)
        // Uses the current network type from the context, not the event's contents.
        when (context.getNetworkType()) {
            NetworkType.DISCONNECT -> AlertLayout.attachTo(activity.window).showNoWifiIcon()
            // On mobile data, cancel finishes the activity and confirm only dismisses the dialog
            // so the show continues.
            NetworkType.MOBILE -> {
                AlertDialogLayout.create(activity.window)
                        .showNoWifiIcon()
                        .setMessage(R.string.confirm_to_continue_open_live_show_no_wifi)
                        .showLeftButton(R.string.cancel) {
                            AlertDialogLayout.dismiss(activity.window)
                            activity.finish()
                        }
                        .showRightButton(R.string.confirm_to_open_live_show) { AlertDialogLayout.dismiss(activity.window) }
                        .show()
            }
            else -> {
                // Any other network type ends with no alert or dialog shown.
                AlertLayout.detachFrom(activity.window)
                AlertDialogLayout.dismiss(activity.window)
            }
        }
    }
}
