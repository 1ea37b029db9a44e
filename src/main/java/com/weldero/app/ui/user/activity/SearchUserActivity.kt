/*
 * Shows a full-screen user search overlay over a blurred copy of the caller's screen. The caller
 * saves a bitmap to a temporary JPEG and passes its path in the intent. The activity decodes that
 * file and blurs it with RenderScript to use as the backdrop. Each text change cancels the
 * previous search and starts a new one, whose results refill the adapter on the main thread.
 * Calling finish() only starts the fade-out, and the fade-out's end listener performs the real
 * finish. EventBus events open a mini profile or fetch a user's profile and enter their live show.
 */
package com.weldero.app.ui.user.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.api.UserSearchApi
import com.weldero.app.event.EnterLiveShowWithUserModelEvent
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.user.adapter.UserInfoAdapter
import com.weldero.app.util.getImageDir
import com.weldero.app.util.getJpgExtension
import com.weldero.app.util.hideKeyboard
import com.weldero.app.util.saveAsJpeg
import com.weldero.app.util.showKeyboard
import com.weldero.app.view.layout.AlertLayout
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

class SearchUserActivity : BaseActivity() {
    @field:Inject lateinit var userService: UserApi
    @field:Inject lateinit var searchService: UserSearchApi
    lateinit var topInAnim: Animation
    lateinit var topOutAnim: Animation
    lateinit var fadeInAnim: Animation
    lateinit var fadeOutAnim: Animation
    /**
     * Holds the in-flight search so a newer keystroke or onDestroy can cancel it; it stays null
     * until the first non-empty query.
     */
    private var searchSubscription: Subscription? = null
    private var profileDialog: MiniProfileFragment? = null
    var userAdapter: UserInfoAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything touches userService or searchService, because they
        // are lateinit and would throw if read first.
        component.inject(this)
        setContentView(R.layout.activity_search)

        userAdapter = UserInfoAdapter()
        userListView.adapter = userAdapter
        userListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        applyBlurBackground()
        bindClickListeners()
        topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in)
        topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out)
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        fadeInAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // The keyboard is raised only once the panel has finished fading in, not while it
                // is still animating.
                this@SearchUserActivity.showKeyboard(editKeywordView)
            }
        })

        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        fadeOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // The keyboard is hidden before the activity really closes, while editKeywordView
                // is still attached.
                this@SearchUserActivity.hideKeyboard(editKeywordView)
                // The real finish happens only once the fade-out has played
                superFinish()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the activity, so showSearchPanel's guard is what stops
        // the entrance from replaying.
        showSearchPanel()
    }

    fun showSearchPanel() {
        // Plays only while neither entrance animation has ended; after the first run both report
        // ended, so later onStart calls do nothing.
        if (!fadeInAnim.hasEnded() && !topInAnim.hasEnded()) {
            rootLayout.startAnimation(fadeInAnim)
            titleBarLayout.startAnimation(topInAnim)
        }
    }

    fun hideSearchPanel() {
        // Runs only after the fade-in has ended and before any fade-out has started, so repeated
        // cancel taps or finish calls start the exit just once. A request made during the entrance
        // does nothing.
        if (fadeInAnim.hasEnded() && !fadeOutAnim.hasStarted()) {
            rootLayout.startAnimation(fadeOutAnim)
            titleBarLayout.startAnimation(topOutAnim)
        }
    }

    fun bindClickListeners() {
        editKeywordView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit searches, including the clear done by clearTextImageView, which lands
                // in searchUsers' empty-query branch.
                searchUsers()
            }
        })
        cancelTextView.onClick { hideSearchPanel() }
        rootCoverLayout.onClick { hideSearchPanel() }
        clearTextImageView.onClick { editKeywordView.text.clear() }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun applyBlurBackground() {
        val bgImagePath = intent.getStringExtra(ExtraKey.BACKGROUND_IMAGE.name)
        var imageBitmap: Bitmap? = null
        // Blurs only on API 17 or higher and only when a path was passed; otherwise imageBitmap
        // stays null and the solid colour below is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !bgImagePath.isNullOrEmpty()) {
            imageBitmap = BitmapFactory.decodeFile(bgImagePath)
            if (imageBitmap != null) {
                val rs = RenderScript.create(this)
                // The output allocation takes the input's type, and the blurred pixels are copied
                // back into the same decoded bitmap, so no second bitmap is created.
                val input = Allocation.createFromBitmap(rs, imageBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
                val output = Allocation.createTyped(rs, input.type)
                val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                script.setInput(input)
                script.setRadius(20f)
                script.forEach(output)
                output.copyTo(imageBitmap)
                // The RenderScript context is released once the pixels are copied; the bitmap
                // keeps the blurred result.
                rs.destroy()
            }
        }
        // A null bitmap here covers an old API level, a missing path and a file that failed to
        // decode.
        if (imageBitmap != null) {
            blurImageView.setImageBitmap(imageBitmap)
        } else {
            blurImageView.backgroundColor = ContextCompat.getColor(this, R.color.black_16000000)
        }
    }

    fun searchUsers() {
        // Cancelling first keeps a slower, older response from overwriting results for the newer
        // text.
        searchSubscription?.unsubscribe()

        val query = editKeywordView.text.toString()
        // An empty query sends no request; it hides the list and clear button and empties the
        // adapter.
        if (query.isEmpty()) {
            clearTextImageView.visibility = View.GONE
            userListContainerLayout.visibility = View.INVISIBLE
            userAdapter?.items?.clear()
            userAdapter?.notifyDataSetChanged()
            return
        } else {
            clearTextImageView.visibility = View.VISIBLE
        }

        // The request runs on a new thread and its result or error is delivered on the main
        // thread, where views are touched.
        searchSubscription = searchService
                .searchUser(query, 200)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            userAdapter?.items?.clear()
                            // The adapter is already cleared, so a failed result, null data or an
                            // empty list all leave it empty and show emptyTextView instead.
                            if(result.success && result.data != null && result.data.list.isNotEmpty()) {
                                userListContainerLayout.visibility = View.VISIBLE
                                emptyTextView.visibility = View.GONE
                                userAdapter?.items?.addAll(result.data.list)
                            }
                            else {
                                emptyTextView.visibility = View.VISIBLE
                                userListContainerLayout.visibility = View.INVISIBLE
                            }
                            userAdapter?.notifyDataSetChanged()
                        },
                        { ErrorHandler.handle(it, window) }
                )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowMiniProfileEvent) {
        // Hides the keyboard before the mini profile opens over the search panel.
        hideKeyboard(editKeywordView)
        profileDialog = MiniProfileFragment.start(this, event.userModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EnterLiveShowWithUserModelEvent) {
        // doAfterTerminate below removes this progress overlay on both success and error.
        AlertLayout.attachTo(window).showProgress()
        // result.liveShow may be null, in which case a null id is passed to
        // LiveShowActivity.start.
        val subscription = userService.userProfile(event.userModel.itemId)
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { AlertLayout.detachFrom(window) }
                .subscribe({ result -> LiveShowActivity.start(this, result.liveShow?.itemId) }, { ErrorHandler.handle(it) })
        this@SearchUserActivity.addSubscription(subscription)
    }

    override fun onDestroy() {
        // Cancels a pending search so its callback cannot touch views after the activity is
        // destroyed.
        searchSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Back presses and other finish calls only start the exit animation; the fade-out listener
     * later calls superFinish.
     */
    override fun finish() {
        hideSearchPanel()
    }

    private fun superFinish() {
        // Calls BaseActivity's finish directly, bypassing the animated override above.
        super.finish()
    }

    companion object {
        fun start(context: Context, bgImageBitmap: Bitmap) {
            val intent = Intent(context, SearchUserActivity::class.java)
            val dir = getImageDir()
            // Without an image directory no extra is added, and the activity falls back to the
            // solid background colour.
            if (dir != null) {
                // The temporary file is named from the current time in milliseconds, and this code
                // does not delete it after use.
                val bgImageFile = File.createTempFile(System.currentTimeMillis().toString(), getJpgExtension(), getImageDir())
                bgImageBitmap.saveAsJpeg(bgImageFile)
                intent.putExtra(ExtraKey.BACKGROUND_IMAGE.name, bgImageFile.path)
            }
            context.startActivity(intent)
            BaseActivity.overrideTransition(context, R.anim.hold, R.anim.act_stop)
        }
    }
}
