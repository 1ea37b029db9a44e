/*
 * Shows a live show to a viewer: start passes the show id, possibly null, as an intent extra, and
 * onCreate fetches the show and adds the viewer fragment only once the result arrives on the main
 * thread. If the fetch fails, ErrorHandler gets the error and the activity finishes, leaving
 * liveShowFragment null.
 */
package com.weldero.app.ui.show.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.result.LiveShowResult
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.show.live.LiveShowForViewerFragment
import rx.android.schedulers.AndroidSchedulers

/**
 * 观众看直播页面
 */
class LiveShowActivity : BaseActivity() {
    companion object {

        fun start(context: Context, liveShowId: String?) {
            val intent = Intent(context, LiveShowActivity::class.java)
            intent.putExtra(ExtraKey.LIVE_SHOW_ID.name, liveShowId)
            context.startActivity(intent)
            BaseActivity.overrideTransition(context, R.anim.bottom_in, R.anim.hold)
        }
    }

    /**
     * 直播API
     */
    lateinit var liveShowService: LiveShowService
    lateinit var userService: UserApi

    private var liveShowFragment: LiveShowForViewerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_show)
        setPendingTransition(R.anim.hold, R.anim.bottom_out)
        // The fetch below reads the lateinit liveShowService, which throws if still unset, so this
        // call is kept ahead of it.
        component.inject(this)

        addSubscription(liveShowService.viewLiveShow(intent.getStringExtra(ExtraKey.LIVE_SHOW_ID.name))
                .map(ResultUnwrapper<LiveShowResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    liveShowFragment = LiveShowForViewerFragment.newInstance(result)
                    supportFragmentManager.beginTransaction().add(R.id.liveShowFragmentLayout, liveShowFragment).commit()
                }, { error ->
                    // 直播不存在或已结束
                    ErrorHandler.handle(error)
                    finish()
                }))
    }

    // Back first closes the gift picker or the comment input; the pages added over the show pop
    // from the back stack.
    override fun onBackPressed() {
        // While the fragment is null, before the fetch succeeds or after it fails, the safe call
        // gives null, which is not true, so default back handling runs.
        if (liveShowFragment?.closeTopOverlay() != true) {
            super.onBackPressed()
        }
    }
}
