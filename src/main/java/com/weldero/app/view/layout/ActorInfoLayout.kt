/*
 * A header view for a live show that shows the host's name, avatar, income, viewer count and a
 * follow button. Assigning liveShowModel fills every view from the show's user. The avatar click
 * goes to a replaceable callback, and the follow click is posted on the EventBus instead of being
 * handled here. Each constructor inflates the layout first, so the setter and the set* methods can
 * find their child views.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.event.FollowUserEvent
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.widget.SmoothCornersImageView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class ActorInfoLayout : FrameLayout {
    var userAvatarClickCallback: (() -> Unit)? = null

    /**
     * Setting null stores null and leaves the views showing the previous show's data.
     */
    var liveShowModel: LiveShowModel? = null
        set(value) {
            field = value
            value?.run {
                user.run {
                    findViewById<TextView>(R.id.userNameView).text = nickname
                    // Without an avatar image, no image is loaded and the view keeps whatever it
                    // showed before.
                    avatarImage?.run {
                        findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(
                                getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE),
                                stableKey,
                                R.color.gray_979797)
                    }
                    // The callback is read when the click happens, so calling setClickCallback
                    // after the model is set still works.
                    findViewById<SmoothCornersImageView>(R.id.userAvatarView).onClick {
                        userAvatarClickCallback?.invoke()
                    }
                    // Any subscriber to FollowUserEvent does the follow. This view does not hide
                    // the button afterwards, so the model must be set again to update it.
                    findViewById<TextView>(R.id.followView).setClickHandler {
                        EventBus.getDefault().post(FollowUserEvent(this))
                    }
                    // The viewer's own show never offers a follow button. For other hosts, the
                    // button is shown only when not yet followed: follow = true hides it.
                    if (me) {
                        findViewById<TextView>(R.id.followView).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.followView).visibility = if (this.follow) View.GONE else View.VISIBLE
                    }
                    // Uses the same format string as setIncome, so later income updates match the
                    // first display.
                    findViewById<TextView>(R.id.incomeTextView).text = context.getString(R.string.income_amount_of_banana_peel, sumCommission)
                    setViewersCount(viewerCount)
                }
            }
        }

    var tempCount = 0

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        this.inflateLayout(R.layout.layout_actor_info, true)
    }

    /**
     * count is inserted into the viewers_of_watching string as given; no number formatting is done
     * here.
     */
    fun setViewersCount(count: String) {
        findViewById<TextView>(R.id.viewerCountView).text = context.getString(R.string.viewers_of_watching, count)
    }

    fun setIncome(commission: String) {
        findViewById<TextView>(R.id.incomeTextView).text = context.getString(R.string.income_amount_of_banana_peel, commission)
    }

    fun setClickCallback(clickCallback: () -> Unit) {
        userAvatarClickCallback = clickCallback
    }
}
