/*
 * Builds a section listing live shows, adding one square-avatar row per show to
 * userContainerLayout. setLiveShows rebuilds the list on every call, and the moreFollow flag
 * decides whether the load-more link shows and which avatar corners get rounded. moreFollow must
 * be set before the call. A tap on a row posts an EnterLiveShowEvent for that row's show, and a
 * tap on the load-more link posts an OpenFollowUserListViewEvent, both through the default
 * EventBus.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.event.EnterLiveShowEvent
import com.weldero.app.event.OpenFollowUserListViewEvent
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick

class UserItemContainerLayout: FrameLayout {
    /**
     * Set in initView to 5 dp converted to pixels. It is the radius applied to the outer corners
     * of the first and last avatars.
     */
    var userAvatarViewCorner: Float = 0f
    var moreFollow: Boolean = false

    constructor(context: Context?): super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_user_item_container, this, true)
        // The event carries no data, so receivers must know on their own which follow list to
        // open.
        findViewById<TextView>(R.id.loadMoreTextView).onClick {
            EventBus.getDefault().post(OpenFollowUserListViewEvent())
        }
        userAvatarViewCorner = context.dip(5).toFloat()
    }

    fun setLiveShows(liveShowModels: List<LiveShowModel>?) {
        // Old rows are removed before the empty check, so a null or empty list leaves no stale
        // rows and hides the whole section.
        findViewById<LinearLayout>(R.id.userContainerLayout).removeAllViews()
        if (liveShowModels == null || liveShowModels.size == 0) {
            findViewById<LinearLayout>(R.id.userContainerRootLayout).visibility  = View.GONE
            return
        }
        // The load-more link is updated only for a non-empty list, so an empty list leaves it as
        // it was inside the hidden root.
        findViewById<TextView>(R.id.loadMoreTextView).visibility = if (moreFollow) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.userContainerRootLayout).visibility  = View.VISIBLE
        for (j in liveShowModels.indices) {
            val liveShowModel = liveShowModels.get(j)
            val inflateLayout = this.inflateLayout(R.layout.recycler_item_user_square_avatar)
            // With moreFollow, only the first avatar gets a rounded top-left corner. The last row
            // keeps its divider and its square bottom corner.
            if (moreFollow) {
                if (j == 0) {
                    inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).topLeftRadius = userAvatarViewCorner
                }
            } else {
                // A single show gets both left corners rounded and has no divider.
                if (liveShowModels.size == 1) {
                    inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).topLeftRadius = userAvatarViewCorner
                    inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).bottomLeftRadius = userAvatarViewCorner
                    inflateLayout.findViewById<View>(R.id.lineView).visibility = View.GONE
                } else if (j == 0) {
                    inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).topLeftRadius = userAvatarViewCorner
                } else if (j == liveShowModels.size - 1) {
                    inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).bottomLeftRadius = userAvatarViewCorner
                    inflateLayout.findViewById<View>(R.id.lineView).visibility = View.GONE
                }
            }

            inflateLayout.findViewById<TextView>(R.id.liveShowTitleTextView).text = liveShowModel.title
            inflateLayout.findViewById<TextView>(R.id.watcherCountView).text = liveShowModel.viewerCount.toString()
            inflateLayout.findViewById<TextView>(R.id.userNameView).text = liveShowModel.user.nickname
            val imageModel = liveShowModel.user.avatarImage
            // Without an avatar image nothing is loaded, so the view keeps whatever the inflated
            // layout gives it.
            if (imageModel != null) {
                inflateLayout.findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(
                        imageModel.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE),
                        imageModel.stableKey)
            }
            // Each listener captures its own liveShowModel, so every row opens the show it
            // displays.
            inflateLayout.onClick { EventBus.getDefault().post(EnterLiveShowEvent(liveShowModel)) }
            findViewById<LinearLayout>(R.id.userContainerLayout).addView(inflateLayout)
        }
    }
}
