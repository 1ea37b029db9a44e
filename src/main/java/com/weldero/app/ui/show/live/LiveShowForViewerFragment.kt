/*
 * Runs the viewer side of a live show: it joins the show's stream, lets the viewer comment, follow
 * the host, share, open the top-rank page and send gifts, and it reacts to bus events for profile,
 * purchase, follow and network changes. Gift sending is the stateful part. `sendGift` decides from
 * `selectedGift` and the two rush fields whether a send continues a rush. `GiftSendSubscriber`
 * then starts a five-second window through `startContinuousSendTimer`, and the timer's end clears
 * `selectedGift` so the next send starts a new rush. The overlay methods return true when they
 * closed something, so callers can chain them with `||`.
 */
package com.weldero.app.ui.show.live

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.NetworkType
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.show.model.LiveShowGiftModel
import com.weldero.app.data.show.result.LiveShowResult
import com.weldero.app.data.show.result.SendGiftResult
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.event.FollowUserEvent
import com.weldero.app.event.NetworkChangeEvent
import com.weldero.app.event.PurchaseSuccessEvent
import com.weldero.app.event.RefreshUserDataEvent
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.share.fragment.ShareFragment
import com.weldero.app.ui.show.viewmodel.GiftMessageViewModel
import com.weldero.app.ui.web.fragment.WebViewFragment
import com.weldero.app.util.getModel
import com.weldero.app.util.getNetworkType
import com.weldero.app.util.getUserModel
import com.weldero.app.util.hideKeyboard
import com.weldero.app.util.putModel
import com.weldero.app.util.putUserModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.util.showKeyboard
import com.weldero.app.view.layout.ActorInfoLayout
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.GiftAnimationLayout
import com.weldero.app.view.layout.SystemMessageAnimationLayout
import kotlinx.android.synthetic.main.fragment_live_show.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.enabled
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.defaultSharedPreferences
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

class LiveShowForViewerFragment : LiveShowFragment() {
    companion object Factory {
        /**
         * Puts the whole result and its live show model into the arguments; `onViewCreated` reads
         * the `LiveShowResult` back to open the connection and fill the gift picker.
         */
        fun newInstance(liveShowResult: LiveShowResult): LiveShowForViewerFragment {
            val fragment = LiveShowForViewerFragment()
            val args = Bundle()
            args.putModel(liveShowResult)
            args.putModel(liveShowResult.liveShow)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var userService: UserApi

    /**
     * Non-null only while a continuous-send window is running; `hideGiftPicker` uses that to
     * decide whether to show the continuous button again.
     */
    var giftTimer: CountDownTimer? = null
    /**
     * Gift of the current rush; a later send counts as a rush only if its id equals this one and
     * the gift has `rushEnable`.
     */
    var selectedGift: GiftModel? = null
    var user: UserModel? = null
        private set

    // rush ids start from a random value
    private val rushIdCounter = AtomicInteger((Math.random() * 10000).toInt())
    /**
     * Number of sends in the current rush; reset to 1 when a new rush starts and incremented for
     * each continuation.
     */
    private var rushCount: Int = 0

    /**
     * The four fragment fields hold whatever was last opened; `isBillingShowing`,
     * `isProfileShowing`, `dismissWebFragment` and `onActivityResult` check these references.
     */
    var billingFragment: PurchaseFragment? = null
    var profileFragment: MiniProfileFragment? = null
    var shareFragment: ShareFragment? = null
    var webFragment: WebViewFragment? = null

    /**
     * Starts as NONE, so the first network event that reports any other type is handled as a
     * change.
     */
    private var networkState: NetworkType = NetworkType.NONE

    /**
     * Map from an error code to a UI action, passed to `ErrorHandler.handle` when a gift send
     * fails; it is built in `onViewCreated` because the actions touch views and the activity.
     */
    var eventHandlers: Map<Int, () -> Unit>? = null
        private set

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_live_show, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run before anything here uses `userService`.
        component.inject(this)

        eventHandlers = mapOf(
                // not enough balance to send the gift: stop continuous sending and offer a recharge
                200518 to {
                    continuousSendGiftBtn.visibility = View.INVISIBLE
                    cancelContinuousSendTimer()
                    selectedGift = null

                    // Dismisses any dialog already on the window before building the recharge
                    // prompt, so two dialogs never stack.
                    AlertDialogLayout.dismiss(activity.window)
                    AlertDialogLayout
                            .create(activity.window)
                            .create()
                            .setMessage(R.string.no_money_to_send_gift)
                            .showLeftButton(R.string.cancel)
                            .showRightButton(R.string.go_recharge, {
                                AlertDialogLayout.dismiss(activity.window)
                                billingFragment = PurchaseFragment.newInstance(activity)
                            })
                            .show()
                }

        )


        // Loads the stored user, whose balance is then changed in memory by gift results and
        // purchases and written back in `onDestroyView`.
        user = defaultSharedPreferences.getUserModel()
        // If the arguments hold no `LiveShowResult`, neither the stream connection nor the gift
        // picker is set up.
        arguments.getModel(LiveShowResult::class.java)?.let {
            openGrpc(it.connectorEndpoint, liveShowModel.itemId, true)
            setupGiftPicker(it)
        }
        setupClickListeners()
    }

    override fun onDestroyView() {
        // Saves the in-memory user, including any balance updated during the show, before the view
        // goes away.
        user?.let {
            defaultSharedPreferences.putUserModel(it)
        }
        // Cancels the timer so its `onFinish` cannot touch `continuousSendGiftBtn` after the view
        // is destroyed.
        cancelContinuousSendTimer()
        notifyViewerLeave()
        super.onDestroyView()
    }

    /**
     * Each finder below casts a view from the layout to the type the base class expects; a layout
     * whose view has another type makes the cast throw.
     */
    override fun findFirstGiftAnimationLayout() =
            firstGiftAnimationLayout as GiftAnimationLayout

    override fun findSecondGiftAnimationLayout() =
            secondGiftAnimationLayout as GiftAnimationLayout

    override fun findApngImageView(): ImageView =
            apngImageView as ImageView

    override fun findCommentListView() =
            commentListView as ListView

    override fun findActorInfoLayout() =
            actorInfoLayout as ActorInfoLayout

    override fun findParticleAnchorView(): View =
            cloudView as View

    override fun findWaterMarkView() =
            waterMarkView as ImageView

    override fun findViewerEnterTextView() =
            viewerEnterTextView as SystemMessageAnimationLayout

    fun setupGiftPicker(liveShowResult: LiveShowResult) {
        giftPickerLayout.setGiftModelList(liveShowResult.giftList)
        giftPickerLayout.userModel = user
    }

    fun setupClickListeners() {
        // Opening the comment input hides the menu and resumes messages before focusing the field
        // and raising the keyboard.
        startCommentBtn.onClick {
            menuLayout.visibility = View.INVISIBLE
            messagesPaused = false
            commentEditTextLayout.visibility = View.VISIBLE
            context.showKeyboard(commentEditText)
        }

        sendCommentBtn.run {
            onClick {
                val comment = commentEditText.text.toString()
                // Blank text is ignored. Otherwise the button is disabled and greyed until the
                // request ends either way, which blocks repeat sends while one is in flight; the
                // text is cleared only on success.
                if (comment.isNotEmpty()) {
                    sendCommentBtn.enabled = false
                    sendCommentBtn.setBackgroundResource(R.drawable.shape_layout_gray_bg_recharge_btn)
                    addSubscription(liveShowService.sendComment(liveShowModel.itemId, comment)
                            .map(ResultUnwrapper())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate {
                                sendCommentBtn.setBackgroundResource(R.drawable.shape_layout_recharge_btn)
                                sendCommentBtn.enabled = true
                            }
                            .subscribe({ commentEditText.text.clear() },
                                    CommentErrorHandler))
                }
            }
        }

        reportView.onClick {
            ReportFragment.showForLiveShow(activity, liveShowModel)
        }

        closeLiveShowImageView.onClick {
            activity.finish()
        }

        giftPickerBtn.onClick {
            menuLayout.visibility = View.INVISIBLE
            commentListView.visibility = View.INVISIBLE
            giftPickerLayout.visibility = View.VISIBLE
            continuousSendGiftBtn.visibility = View.INVISIBLE
        }

        shareBtn.setClickHandler {
            shareFragment = ShareFragment.newInstance(activity, liveShowModel.user)
        }

        // The first callback sends whatever gift is checked in the picker each time it fires, so
        // every press goes through the same rush logic in `sendGift`; the second callback only
        // logs.
        continuousSendGiftBtn.setCallbacks(
                {
                    logMessage { "continuous send" }
                    sendGift(giftPickerLayout.getCheckedGift())
                },
                { logMessage { "continuous send stop" } })

        // The `||` chain closes at most one overlay per touch, in the order gift picker, comment
        // input, web page, and consumes the touch only when one was closed.
        inputMethodControlLayout.setOnTouchListener { _, _ ->
            hideGiftPicker() || hideCommentInput() || dismissWebFragment()
        }

        actorInfoLayout.setClickCallback {
            profileFragment = MiniProfileFragment.start(activity, liveShowModel.user, liveShowModel)
        }

        // Restores the menu and comments before sending, so `GiftSendSubscriber` sees the picker
        // hidden and can show the continuous button.
        giftPickerLayout.setSendGiftListener {
            menuLayout.visibility = View.VISIBLE
            commentListView.visibility = View.VISIBLE
            giftPickerLayout.visibility = View.INVISIBLE
            sendGift(it)
        }

        giftPickerLayout.setPurchaseListener {
            billingFragment = PurchaseFragment.newInstance(activity)
        }

        mrbCurrencyImageView.setClickHandler {
            billingFragment = PurchaseFragment.newInstance(activity)
        }

        balanceTextView.setClickHandler {
            billingFragment = PurchaseFragment.newInstance(activity)
        }

        commentEditText.setOnKeyListener(EnterKeyListener)

        topRankBtn.setClickHandler {
            // Reads the cached constants JSON stored under the key "CONSTANTS-" plus the class
            // name; if that string is missing, Gson returns null and the button does nothing.
            val constantsModel = Gson().fromJson(
                    defaultSharedPreferences.getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null),
                    ConstantsModel::class.java)
            val webViewUrl = constantsModel?.urlLiveShowTopRank

            if (webViewUrl?.isNotEmpty() == true) {
                // The show id is appended directly to the configured URL, so for a base "u" and id
                // "42" the page opened is "u42".
                val fullUrl = webViewUrl + liveShowModel.itemId
                webFragment = WebViewFragment.newInstance(fullUrl)
                activity
                        .supportFragmentManager
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.topRankFragmentContainerLayout, webFragment)
                        .commit()
            }
        }
    }

    internal fun updateFollow(userModel: UserModel) {
        // Toggles by the current flag: a followed user is unfollowed and otherwise followed. In
        // both branches the user returned by the server replaces the host model, so the actor info
        // shows the server's state.
        if (userModel.follow) {
            addSubscription(userService
                    .unfollowUser(userModel.itemId, liveShowModel.itemId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        liveShowModel.user = it.user
                        refreshActorInfo()
                    }, UnfollowErrorHandler))
        } else {
            addSubscription(userService
                    .followUser(userModel.itemId, liveShowModel.itemId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        liveShowModel.user = it.user
                        refreshActorInfo()
                        ToastManager.showResource(R.string.follow_success)
                    }, FollowErrorHandler))
        }
    }

    internal fun refreshActorInfo() {
        // Reassigning the model is how the actor layout is refreshed after the host user changes.
        actorInfoLayout.liveShowModel = liveShowModel
    }

    fun sendGift(giftModel: GiftModel?) {
        // A null gift, such as none checked in the picker, sends nothing.
        if (giftModel != null) {
            // Example: the viewer sends rush-enabled gift A three times within each five-second
            // window. The first send finds `selectedGift` null, so it gets count 1 and a new id N.
            // The next two reuse N with counts 2 and 3.
            val isSameGift = TextUtils.equals(giftModel.itemId, selectedGift?.itemId)
            val isRush = (isSameGift && giftModel.rushEnable)
            val rushCount: Int
            val rushId: Int
            if (isRush) {
                this.rushCount++
                rushCount = this.rushCount
                rushId = rushIdCounter.get()
            } else {
                // Starting a new rush takes a fresh id from the counter, so each rush carries its
                // own id.
                this.rushCount = 1
                rushCount = this.rushCount
                rushId = rushIdCounter.incrementAndGet()
            }

            // Switching gifts ends the previous rush window right away, not after its timer.
            if (!isSameGift) {
                selectedGift = null
                cancelContinuousSendTimer()
            }

            val liveShowGiftModel = buildGiftModel(giftModel, rushId.toString(), rushCount)

            // show message
            val giftMessageViewModel = GiftMessageViewModel(user, giftModel)

            // Set before the request returns, so a quick second press is already treated as a rush
            // of this gift.
            selectedGift = giftModel
            val subscription = liveShowService
                    .sendGift(liveShowModel.itemId, giftModel.itemId, rushId, isRush)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GiftSendSubscriber(liveShowGiftModel, giftMessageViewModel, this),
                            { ErrorHandler.handle(it, map = eventHandlers) })

            addSubscription(subscription)
        }
    }

    /**
     * Builds the local animation model from the sender, gift, host, rush id and count, so repeated
     * sends of one rush share an id and show a rising count.
     */
    internal fun buildGiftModel(giftModel: GiftModel, rushId: String, count: Int) =
            LiveShowGiftModel(
                    user,
                    giftModel,
                    liveShowModel.user,
                    giftModel.itemId,
                    false,
                    rushId,
                    count)

    fun startContinuousSendTimer() {
        // 5000 ms at 100 ms per tick gives about 50 ticks, so the label counts down from 50; a new
        // timer replaces any running one, which restarts the window on each successful rush send.
        var counter = 50
        giftTimer?.cancel()

        // every tick is 100ms for total 5seconds
        giftTimer = object : CountDownTimer(5000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                continuousSendGiftTextView.text = (counter--).toString()
            }

            override fun onFinish() {
                // When the window runs out, the next send of the same gift starts a new rush with
                // count 1.
                selectedGift = null
                continuousSendGiftBtn.visibility = View.INVISIBLE
                giftTimer = null
            }
        }.start()
    }

    fun cancelContinuousSendTimer() {
        if (giftTimer != null) {
            giftTimer?.cancel()
            giftTimer = null
        }
    }

    // notify backend service that viewer left the live show
    fun notifyViewerLeave() {
        // Sent from `onDestroyView`; any failure only goes to `EndpointErrorHandler`.
        liveShowService.leaveLiveShow(liveShowModel.itemId)
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoOpAction, EndpointErrorHandler)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMiniProfileEvent(event: ShowMiniProfileEvent) {
        profileFragment = MiniProfileFragment.start(activity, event.userModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserDataEvent(event: RefreshUserDataEvent) {
        // Only updates for the host of this show; events for other users are ignored.
        if (TextUtils.equals(liveShowModel.user.itemId, event.user.itemId)) {
            liveShowModel.user = event.user
            refreshActorInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(networkChangeEvent: NetworkChangeEvent) {
        // Alerts are cleared before the comparison, so even an event whose type did not change
        // removes any alert shown.
        AlertLayout.detachFrom(activity.window)
        AlertDialogLayout.dismiss(activity.window)
        val currentNetworkType = context.getNetworkType()
        if (networkState != currentNetworkType) {
            networkState = currentNetworkType
            when (networkState) {
                // With no connection, an icon is shown instead of a dialog; on mobile data the
                // viewer can end the show or go on watching.
                NetworkType.DISCONNECT -> AlertLayout.attachTo(activity.window).showNoWifiIcon()
                NetworkType.MOBILE -> {
                    AlertDialogLayout
                            .create(activity.window)
                            .create()
                            .setMessage(R.string.confirm_to_continue_view_live_show_no_wifi)
                            .showLeftButton(R.string.end, {
                                AlertDialogLayout.dismiss(activity.window)
                                activity.finish()
                            })
                            .showRightButton(R.string.confirm_to_view_live_show, {
                                AlertDialogLayout.dismiss(activity.window)
                            })
                            .show()
                }

                else -> {
                    AlertLayout.detachFrom(activity.window)
                    AlertDialogLayout.dismiss(activity.window)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowUserEvent) {
        updateFollow(event.userModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseResultEvent(event: PurchaseSuccessEvent) {
        // Purchase results change the balance only when a user was loaded, and the picker gets the
        // updated model so it can show the new balance.
        user?.let {
            it.balance = event.balance
            giftPickerLayout.userModel = it
        }
    }

    internal fun hideGiftPicker(): Boolean {
        if (giftPickerLayout.visibility == View.VISIBLE) {
            giftPickerLayout.visibility = View.GONE
            menuLayout.visibility = View.VISIBLE
            commentListView.visibility = View.VISIBLE
            // A running timer means a rush window is open, so its button reappears once the picker
            // closes.
            if (giftTimer != null) {
                continuousSendGiftBtn.visibility = View.VISIBLE
            }
            return true
        }
        return false
    }

    internal fun hideCommentInput(): Boolean {
        if (commentEditTextLayout.visibility == View.VISIBLE) {
            context.hideKeyboard(commentEditText)
            commentEditTextLayout.visibility = View.GONE
            menuLayout.visibility = View.VISIBLE
            // As in startCommentBtn, messages go on showing.
            messagesPaused = false
            return true
        }
        return false
    }

    internal fun dismissWebFragment(): Boolean {
        // Clears the field first, so a second call returns false, then pops the back-stack entry
        // added by `topRankBtn`.
        webFragment?.let {
            webFragment = null
            activity.onBackPressed()
            return true
        }
        return false
    }

    internal fun isBillingShowing() = billingFragment?.isVisible == true

    internal fun isProfileShowing() = profileFragment?.isVisible == true

    /**
     * While the billing or mini-profile fragment is visible, nothing is closed and false is
     * returned; otherwise at most one of the picker or comment input is closed.
     */
    internal fun closeTopOverlay() = if (isBillingShowing() || isProfileShowing()) {
        false
    } else {
        hideGiftPicker() || hideCommentInput()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the share fragment, if one was opened, receives its activity result.
        shareFragment?.onActivityResult(requestCode, resultCode, data)
    }

    // ==============================================
    // Inner Classes
    // ==============================================
    private class GiftSendSubscriber(private val liveShowGiftModel: LiveShowGiftModel,
                                     private val giftMessageViewModel: GiftMessageViewModel,
                                     private val fragment: LiveShowForViewerFragment) : Action1<SendGiftResult> {
        /**
         * Runs on the main thread after a successful send. It reads `selectedGift` at reply time
         * and not the gift that was sent, then restarts the rush window only for rush-enabled
         * gifts.
         */
        override fun call(sendGiftResult: SendGiftResult) {
            fragment.selectedGift?.let {
                if (it.rushEnable) {
                    if (fragment.giftPickerLayout.visibility != View.VISIBLE) {
                        fragment.continuousSendGiftBtn.visibility = View.VISIBLE
                    }
                    fragment.startContinuousSendTimer()
                }
            }


            fragment.user?.let {
                // The server's balance replaces the local one, and the picker is refreshed with it
                // even when there is no user.
                it.balance = sendGiftResult.balance
            }
            fragment.giftPickerLayout.userModel = fragment.user
            // The gift animation and chat message are shown only after the server accepts the
            // send.
            fragment.addGift(liveShowGiftModel, false)
            fragment.addMessage(giftMessageViewModel)
        }
    }

    private object EnterKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (KeyEvent.KEYCODE_ENTER == keyCode && event?.action == KeyEvent.ACTION_DOWN) {
            }
            return false
        }
    }

    private object FollowErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            // This handler and the three below it pass errors to `ErrorHandler.handle` without the
            // event map, so no special error-code actions apply to them.
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }

    private object UnfollowErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }

    private object CommentErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }

    private object EndpointErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }

    /**
     * Success handler for requests whose reply is not used, such as leaving the show.
     */
    private object NoOpAction : Action1<Any> {
        override fun call(t: Any?) {
            // the result is ignored
        }
    }
}
