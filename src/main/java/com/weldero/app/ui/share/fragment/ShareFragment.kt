/*
 * Shows a full-screen share sheet for a user model and routes each option to the WeChat, Weibo or
 * Facebook helper. newInstance stores the model in the arguments and adds the fragment over the
 * activity content. onViewCreated injects dependencies, reads the model back and builds the one
 * ShareBuilder that every option reuses. Results arrive as a sticky ShareResultEvent: a success
 * reports the item to the share statistics API, and a failure shows a toast. Activity results are
 * forwarded to the Facebook helper's callback manager.
 */
package com.weldero.app.ui.share.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weldero.app.R
import com.weldero.app.data.user.api.ShareStatApi
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.event.ShareResultEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.image.ToastManager
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.share.FacebookShareHelper
import com.weldero.app.ui.share.ShareBuilder
import com.weldero.app.ui.share.WechatShareHelper
import com.weldero.app.ui.share.WeiboShareHelper
import com.weldero.app.util.getModel
import com.weldero.app.util.putModel
import com.weldero.app.util.setClickHandler

import kotlinx.android.synthetic.main.fragment_share.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class ShareFragment : BaseFragment() {
    companion object {
        /**
         * When model is null, nothing is added and null is returned; otherwise the transaction is
         * committed and the new fragment is returned.
         */
        fun newInstance(activity: FragmentActivity, model: UserModel?): ShareFragment? {
            return model?.let {
                val shareFragment = ShareFragment()
                val args = Bundle()
                args.putModel(it)
                shareFragment.arguments = args
                // The fragment is added with a back-stack entry, so popping the back stack, as the
                // cover does, removes the sheet.
                activity.supportFragmentManager.beginTransaction()
                        .addToBackStack(null).add(android.R.id.content, shareFragment).commit()
                shareFragment
            }
        }
    }

    /**
     * Filled by component.inject in onViewCreated and used only after a successful share event.
     */
    lateinit var statisticService: ShareStatApi
    val wechatShareHelper: WechatShareHelper = WechatShareHelper()
    /**
     * Building this helper creates and registers its Weibo SDK handle as soon as the fragment is
     * constructed.
     */
    val weiboShareHelper: WeiboShareHelper = WeiboShareHelper()
    val facebookShareHelper: FacebookShareHelper = FacebookShareHelper()
    /**
     * Assigned only when the arguments hold a user model; every click handler reads it.
     */
    lateinit var shareBuilder: ShareBuilder
    private var user: UserModel? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before the model is read, so statisticService is ready before any share
        // event can arrive.
        component.inject(this@ShareFragment)
        user = arguments.getModel(UserModel::class.java)
        user?.let {
            shareBuilder = ShareBuilder(it.shareLink, it.shareTitle,
                    it.shareContent, it.avatarImage, activity, it.itemId)
        }

        bindShareOptions()
    }

    fun bindShareOptions() {
        wechatShareLayout.setClickHandler {
            // Both WeChat options share one builder, so each click sets timeline explicitly
            // instead of keeping the previous click's value.
            shareBuilder.timeline = false
            wechatShareHelper.share(shareBuilder)
        }
        wechatTimeLineShareLayout.setClickHandler {
            shareBuilder.timeline = true
            wechatShareHelper.share(shareBuilder)
        }
        weiboShareLayout.setClickHandler {
            weiboShareHelper.share(shareBuilder)
        }
        facebookShareLayout.setClickHandler {
            facebookShareHelper.share(shareBuilder)
        }

        // Tapping the cover outside the options pops the back stack immediately, which dismisses
        // this fragment.
        coverLayout.setClickHandler {
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ShareResultEvent) {
        // The sticky event is removed first so it is not delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(ShareResultEvent::class.java)
        if (event.success) {
            user?.let {
                // The item id is reported, and the result is unwrapped and observed on the main
                // thread. Successes are only logged, and errors go to ErrorHandler.
                statisticService.clickShare(it.itemId).map(ResultUnwrapper<Any>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            logMessage { it }
                        }) {
                            ErrorHandler.handle(it)
                        }
            }
        } else {
            ToastManager.showResource(R.string.share_fail)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to the Facebook helper's callback manager, which is how the
        // outcome of its flow reaches that helper.
        facebookShareHelper.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
