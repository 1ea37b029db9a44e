/*
 * Shows a user's profile card as an overlay fragment on top of the activity content, with
 * follow/unfollow and report actions, plus a ban toggle when the live-show flag is set. Starter
 * packs the arguments and adds the fragment to the back stack. onViewCreated injects the services,
 * reads the arguments and binds whatever user was passed, then fetches the full profile and binds
 * again. Click handlers and network callbacks read and replace the shared userModel, liveShowModel
 * and profileDataResult fields. The animations are loaded in onViewCreated before onStart plays
 * them, and the end of the exit animation pops the back stack.
 */
package com.weldero.app.ui.profile.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.support.v4.app.FragmentActivity
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.event.RefreshUserDataEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.show.live.ReportFragment
import com.weldero.app.util.getModel
import com.weldero.app.util.loadImageList
import com.weldero.app.util.putModel
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_mini_profile.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers

/**
 * Must be created through Starter, because onViewCreated reads arguments without a null check.
 */
class MiniProfileFragment : BaseFragment() {

    /**
     * Both services are filled by component.inject in onViewCreated, so neither can be used before
     * that point.
     */
    @Inject
    lateinit var userService: UserApi
    @Inject
    lateinit var liveShowService: LiveShowService

    /**
     * Starts as the passed user, or null when opened by id. It is replaced by the profile response
     * and by each follow/unfollow response.
     */
    var userModel: UserModel? = null
    var liveShowModel: LiveShowModel? = null
    /**
     * Its user's ban flag decides which ban call the shut-up tap makes, and that flag is flipped
     * locally after each successful call.
     */
    var profileDataResult: ProfileDataResult? = null

    /**
     * Only when this is true does updateShutUpState make the shut-up control visible.
     */
    private var showMiniProfile: Boolean = false

    /**
     * The four animations are loaded in onViewCreated; onStart and hideMiniProfile would throw on
     * them if called earlier.
     */
    lateinit var fadeOutAnimation: Animation
    lateinit var fadeInAnimation: Animation
    lateinit var bottomInAnimation: Animation
    lateinit var bottomOutAnimation: Animation

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_mini_profile, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        component.inject(this)

        // Defaults to false, so a fragment opened by startByUserId never shows the ban control.
        showMiniProfile = arguments.getBoolean(ExtraKey.LIVE_SHOW_MINI_PROFILE.name,false)
        userModel = arguments.getModel(UserModel::class.java)
        liveShowModel = arguments.getModel(LiveShowModel::class.java)

        liveShowDataBoardLayout.setSumViewerCountTitle(R.string.sum_viewer_count)

        bindClickListeners()
        bindUserInfo()
        setLoading(true)
        // Opened by id, userModel is null and the id comes from the USER_ID argument; otherwise it
        // comes from the passed model.
        val userId = if (userModel == null) arguments.getString(ExtraKey.USER_ID.name) else userModel?.itemId
        val subscription = userService.userProfile(userId, liveShowModel?.itemId)
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // This runs after both success and error, so the spinner is always hidden.
                    // After a failed id-only load userModel stays null and refreshFollowState
                    // changes nothing.
                    setLoading(false)
                    refreshFollowState()
                }
                .subscribe({ result ->
                    profileDataResult = result
                    // Replaced before bindUserInfo so the card is redrawn from the fresh profile
                    // rather than the passed model.
                    userModel = result.user

                    bindUserInfo()
                    updateShutUpState(result.user.ban)
                }, { ErrorHandler.handle(it) })
        addSubscription(subscription)

        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        bottomInAnimation = AnimationUtils.loadAnimation(activity,R.anim.bottom_in)
        bottomOutAnimation = AnimationUtils.loadAnimation(activity,R.anim.bottom_out)
        // Dismissal happens here, when the exit slide finishes, so hideMiniProfile only has to
        // start the animations.
        bottomOutAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {

            }


        })
    }

    override fun onStart() {
        super.onStart()
        coverLayout.startAnimation(fadeInAnimation)
        miniProfileLayout.startAnimation(bottomInAnimation)
    }

    /**
     * A tap during the entry fade is ignored. Once the exit fade has started, hasStarted stays
     * true, so later taps neither restart the exit nor pop the back stack twice.
     */
    fun hideMiniProfile(){
        if(fadeInAnimation.hasEnded()){
            if(!fadeOutAnimation.hasStarted()){
                coverLayout.startAnimation(fadeOutAnimation)
                miniProfileLayout.startAnimation(bottomOutAnimation)
            }
        }
    }
    fun bindClickListeners() {
        // Root and close taps both use the same guarded hide.
        rootLayout.onClick {
            hideMiniProfile()
        }

        closeView.onClick {
            hideMiniProfile()
        }

        reportTextView.onClick {
            openReport()
        }

        followLayout.onClick {
            userModel?.let {
                if (it.follow) unfollow() else follow()
            }
        }

        shutupLayout.onClick {
            // Until the profile has loaded, or when there is no live show, this tap does nothing.
            if (liveShowModel == null || userModel == null || profileDataResult == null) {
                return@onClick
            }
            // Ban state is read from the profile result, not from userModel, because
            // follow/unfollow replace userModel with response objects.
            if (profileDataResult!!.user.ban) {
                // cancel forbidden
                val subscription = liveShowService.cancelBanUser(liveShowModel!!.itemId, userModel!!.itemId)
                        .map(ResultUnwrapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Flipping the flag locally makes the next tap send the opposite call
                            // without refetching the profile.
                            profileDataResult?.user?.ban = false
                            updateShutUpState(false)
                        }, { ErrorHandler.handle(it) })
                addSubscription(subscription)
            } else {
                // config forbidden
                val subscription = liveShowService.banUser(liveShowModel!!.itemId, userModel!!.itemId)
                        .map(ResultUnwrapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            profileDataResult?.user?.ban = true
                            updateShutUpState(true)
                        }, { ErrorHandler.handle(it) })
                addSubscription(subscription)
            }
        }
    }

    /**
     * While loading, the progress view takes the follow button's place, so follow cannot be tapped
     * before the profile arrives.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            progressView.visibility = View.VISIBLE
            followLayout.visibility = View.GONE
        } else {
            progressView.visibility = View.GONE
            followLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 根据用户数据的信息刷新关注布局
     */
    fun refreshFollowState() {
        // Does nothing when userModel is null.
        userModel?.let {
            followView.text = if (it.follow) getString(R.string.icon_followed) else getString(R.string.follow)
            if(it.follow){
                followIconImageView.setImageResource(R.mipmap.following)
            }else{
                followIconImageView.setImageResource(R.mipmap.follow_icon)
            }
        }

    }

    /**
     * 根据屏蔽的信息刷新屏蔽按钮
     */
    fun updateShutUpState(shutUpState: Boolean) {
        // When the flag is false, the layout keeps its inflated visibility and label.
        if(showMiniProfile){
            shutupLayout.visibility = View.VISIBLE
            shutUpView.text = if (shutUpState) getString(R.string.have_shut_up) else getString(R.string.shut_up)
        }
    }

    /**
     * Called once with the argument user and again after the profile loads. The data board
     * receives userModel even when it is null.
     */
    fun bindUserInfo() {
        userModel?.let {


            showingStateTextView.visibility = if(it.onlineShowOpen) View.VISIBLE else View.INVISIBLE

            userNameView.text = it.nickname

            // user avatar
            it.avatarImage?.let {
                // Passes the SQUARE_BIG_SIZE URL templates with the image's stable key and a gray
                // color resource.
                userAvatarView.loadImageList(it.getUrlTemplateList(ImageSizeConstants.SQUARE_BIG_SIZE), it.stableKey, R.color.gray_979797)
            }
        }

        liveShowDataBoardLayout.userModel = userModel
    }

    fun openReport() {
        ReportFragment.showForUser(activity, userModel)
    }

    /**
     * On success this sets the label and icon directly instead of calling refreshFollowState. It
     * then posts RefreshUserDataEvent with the returned user on the default EventBus.
     */
    fun follow() {
        userModel?.let { m ->
            logMessage { liveShowModel }
            val subscription = userService.followUser(m.itemId, liveShowModel?.itemId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        ToastManager.showResource(R.string.follow_success)
                        // Because userModel is replaced, the next follow tap sees the returned
                        // follow flag and calls unfollow instead.
                        userModel = result.user
                        liveShowDataBoardLayout.userModel = userModel
                        followView.text = getString(R.string.icon_followed)
                        followIconImageView.setImageResource(R.mipmap.following)
                        EventBus.getDefault().post(RefreshUserDataEvent(result.user))
                    }, { ErrorHandler.handle(it) })
            addSubscription(subscription)
        }
    }

    /**
     * Mirrors follow, but shows no toast.
     */
    fun unfollow() {
        userModel?.let {
            val subscription = userService.unfollowUser(it.itemId, liveShowModel?.itemId)
                    .map(ResultUnwrapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        userModel = result.user
                        liveShowDataBoardLayout.userModel = userModel
                        followIconImageView.setImageResource(R.mipmap.follow_icon)
                        followView.text = getString(R.string.follow)
                        EventBus.getDefault().post(RefreshUserDataEvent(result.user))
                    }, { ErrorHandler.handle(it) })
            addSubscription(subscription)
        }
    }

    /**
     * Pops the newest back-stack entry, which is this fragment's add transaction when nothing was
     * pushed after it.
     */
    fun dismiss(){
        activity.supportFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object Starter {

        /**
         * The show model is stored only when given. The flag is always stored, so its false
         * default also hides the ban control.
         */
        fun start(activity: FragmentActivity, userModel: UserModel, model: LiveShowModel? = null,showMiniProfile: Boolean = false): MiniProfileFragment {
            val bundle = Bundle()
            bundle.putModel(userModel)
            if (model != null) {
                bundle.putModel(model)
            }
            bundle.putBoolean(ExtraKey.LIVE_SHOW_MINI_PROFILE.name,showMiniProfile)
            return startWithBundle(activity, bundle)
        }

        /**
         * Stores only the id, so liveShowModel stays null: follow calls send a null show id and
         * the ban tap does nothing.
         */
        fun startByUserId(activity: FragmentActivity, userId: String): MiniProfileFragment {
            val bundle = Bundle()
            bundle.putString(ExtraKey.USER_ID.name, userId)
            return startWithBundle(activity, bundle)
        }

        /**
         * Adds the fragment over android.R.id.content and puts it on the back stack, so both back
         * and dismiss remove it. commitAllowingStateLoss lets the add run even after the activity
         * state is saved.
         */
        private fun startWithBundle(activity: FragmentActivity, bundle: Bundle): MiniProfileFragment {
            val f = MiniProfileFragment()
            f.arguments = bundle
            activity.supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(android.R.id.content, f)
                    .commitAllowingStateLoss()
            return f
        }

    }
}
