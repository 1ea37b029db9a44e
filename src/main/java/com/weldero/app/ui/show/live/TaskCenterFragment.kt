/*
 * Shows the first task of a fetched task list in an overlay fragment and lets the user act on it.
 * newInstance puts the fragment over the activity content, and onViewCreated starts the getTasks
 * load. showTaskList then sets texts, visibilities and the button background from the task's
 * recommending flag, status and remaining promotion count. A button tap reads currentTask: for a
 * Normal task it opens a PurchaseFragment, and for a finished task it asks for confirmation and
 * then calls getRecommendTasks. The list is loaded again when the recommending countdown ends and
 * when a PurchaseSuccessEvent arrives.
 */
package com.weldero.app.ui.show.live

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.TaskModel
import com.weldero.app.data.show.model.TaskStatus
import com.weldero.app.event.PurchaseSuccessEvent
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import com.weldero.app.view.layout.TimeDownLayout
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TaskCenterFragment : BaseFragment() {

    companion object Factory {
        /**
         * The fragment is added over android.R.id.content with a back-stack entry. Because commit
         * is asynchronous, the returned fragment has no view yet.
         */
        fun newInstance(activity: FragmentActivity): TaskCenterFragment {
            val fragment = TaskCenterFragment()
            activity.supportFragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .add(android.R.id.content, fragment)
                    .commit()
            return fragment
        }
    }

    @Inject
    lateinit var liveShowService: LiveShowService
    /**
     * Holds the first task of the latest non-empty list, set by showTaskList. It stays null until
     * then, and while it is null a tap on the button does nothing.
     */
    var currentTask: TaskModel? = null
    /**
     * Only assigned on a tap on a Normal task; it keeps the last PurchaseFragment that was opened.
     */
    var purchaseDialog: PurchaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so that liveShowService is set before onViewCreated calls
        // loadTasks.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_center, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is asynchronous, so the listeners are attached before its result arrives; taps
        // made before then find currentTask null and fall into the empty else branch.
        loadTasks()
        initListeners()
    }

    fun initListeners() {
        requireView().findViewById<MrbClickAnimationLayout>(R.id.taskBtn).onClick {
            // A null task or any status other than Normal or TaskFinish reaches the else branch
            // and is ignored.
            when (currentTask?.status) {
                TaskStatus.Normal -> {
                    purchaseDialog = PurchaseFragment.newInstance(activity!!)
                }
                TaskStatus.TaskFinish -> {
                    // A null task counts as 0, so no dialog appears; with a count of 2 the
                    // confirmation dialog is shown.
                    if ((currentTask?.remainPromotionCount ?: 0) > 0) {
                        AlertDialogLayout
                                .create(activity!!.window)
                                .setMessage(R.string.recommend_confirm_message)
                                .showLeftButton(R.string.cancel_recommend)
                                .showRightButton(R.string.confirm_recommend) {
                                    // The dialog is dismissed first; refreshTasks then fetches the
                                    // recommend tasks and redraws the screen with their list.
                                    AlertDialogLayout.dismiss(activity!!.window)
                                    refreshTasks()
                                }
                                .show()
                    }
                }
                else -> {
                }
            }
        }

        // A tap on the root layout pops the back stack, which removes the entry that newInstance
        // added.
        requireView().findViewById<RelativeLayout>(R.id.rootLayout).setClickHandler {
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    fun loadTasks() {
        // getTasks is subscribed on a new thread, unwrapped by ResultUnwrapper and delivered on
        // the main thread. taskCenterLayout becomes visible only on success; errors go to
        // LoadErrorAction.
        val loadSubscription = liveShowService.getTasks()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe({
                    requireView().findViewById<RelativeLayout>(R.id.taskCenterLayout).visibility = View.VISIBLE
                    showTaskList(it.list)
                }, LoadErrorAction)
        addSubscription(loadSubscription)
    }

    /**
     * Only the first element is used. A null or empty list hides the message layout (INVISIBLE
     * keeps its space) and leaves currentTask as it was.
     */
    fun showTaskList(list: List<TaskModel>?) {
        if (list == null || list.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.taskCenterMessageLayout).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.taskCenterMessageLayout).visibility = View.VISIBLE
            currentTask = list.first()
            currentTask?.let {
                // While the task is recommending, the button is replaced by the countdown. The
                // countdown's callback calls loadTasks, so the list is fetched again after
                // remainCountdownMillis has run out.
                if (it.recommending) {
                    requireView().findViewById<MrbClickAnimationLayout>(R.id.taskBtn).visibility = View.GONE
                    requireView().findViewById<TimeDownLayout>(R.id.timeDownLayout).visibility = View.VISIBLE
                    // Reload the tasks once the countdown has run out
                    requireView().findViewById<TimeDownLayout>(R.id.timeDownLayout)
                            .updateTime(it.remainCountdownMillis).startCountDown({ loadTasks() })
                    requireView().findViewById<TextView>(R.id.taskTitleTextView).text = context!!.getString(R.string.recommending)
                    requireView().findViewById<TextView>(R.id.taskMessageTextView).text = context!!.getString(R.string.has_been_recommended_to_the_new_list)
                } else {
                    requireView().findViewById<MrbClickAnimationLayout>(R.id.taskBtn).visibility = View.VISIBLE
                    requireView().findViewById<TimeDownLayout>(R.id.timeDownLayout).visibility = View.INVISIBLE

                    // Statuses other than Normal and TaskFinish leave the title, message and
                    // button texts as they were.
                    when (it.status) {
                        TaskStatus.Normal -> {
                            requireView().findViewById<TextView>(R.id.taskTitleTextView).text = context!!.getString(R.string.get_new_recommendations)
                            requireView().findViewById<TextView>(R.id.taskMessageTextView).text = context!!.getString(R.string.get_new_recommendations_message)
                            // The go_recharge label matches the click branch for Normal, which
                            // opens the PurchaseFragment.
                            requireView().findViewById<TextView>(R.id.taskTextView).text = context!!.getString(R.string.go_recharge)
                        }
                        TaskStatus.TaskFinish -> {
                            requireView().findViewById<TextView>(R.id.taskTitleTextView).text = context!!.getString(R.string.have_got_new_recommendations)
                            requireView().findViewById<TextView>(R.id.taskMessageTextView).text = context!!.getString(R.string.have_got_new_recommendations_message)

                            // Same test as the click handler: with a count of 3 the button turns
                            // pink and the count is formatted into remaining_some_times. At 0 or
                            // below it turns gray and shows the_task_is_over, and a tap then opens
                            // no dialog.
                            if (it.remainPromotionCount > 0) {
                                requireView().findViewById<TextView>(R.id.remainPromotionCountTextView).visibility = View.VISIBLE
                                requireView().findViewById<MrbClickAnimationLayout>(R.id.taskBtn).background = context!!.resources.getDrawable(R.drawable.mrb_pink_bg)
                                requireView().findViewById<TextView>(R.id.taskTextView).text = context!!.getString(R.string.recommend_me_immediately)
                                requireView().findViewById<TextView>(R.id.remainPromotionCountTextView).text = context!!.getString(R.string.remaining_some_times, it.remainPromotionCount)
                            } else {
                                requireView().findViewById<TextView>(R.id.remainPromotionCountTextView).visibility = View.INVISIBLE
                                requireView().findViewById<MrbClickAnimationLayout>(R.id.taskBtn).background = context!!.resources.getDrawable(R.drawable.shape_layout_gray_bg_black_stroke)
                                requireView().findViewById<TextView>(R.id.taskTextView).text = context!!.getString(R.string.the_task_is_over)
                            }
                        }
                    }
                }
            }
        }
    }

    fun refreshTasks() {
        // There is no subscribeOn, so the call is subscribed on the caller's thread, which is the
        // main thread when called from the dialog. taskCenterLayout is not touched because a
        // finished task only exists after a successful load has already shown it.
        val refreshSubscription = liveShowService.getRecommendTasks()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showTaskList(it.list)
                }, RefreshErrorAction)

        addSubscription(refreshSubscription)
    }

    /**
     * Runs on the main thread and reloads the list after a purchase, so a changed task status gets
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseSuccessEvent(event: PurchaseSuccessEvent) {
        loadTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
