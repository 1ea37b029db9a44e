/*
 * Shows one user row inflated from recycler_item_user. Assigning userModel fills in the name, the
 * viewer count, the live-show indicator and the avatar. message and setLineVisible each update
 * their own child view separately. Every constructor inflates the layout, so the setters can find
 * their children by id right after the view is built.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView

class UserInfoItemLayout: FrameLayout {
    var userModel: UserModel? = null
    set(value) {
        field = value
        if (value != null) {
            findViewById<TextView>(R.id.userNameView).text = value.nickname
            findViewById<TextView>(R.id.watcherCountView).text = value.sumViewerCount
            System.currentTimeMillis()
            // INVISIBLE rather than GONE, so the row keeps the indicator's space and its layout
            // does not shift between users.
            findViewById<TextView>(R.id.liveShowStateView).visibility = if (value.onlineShowOpen) View.VISIBLE else View.INVISIBLE
            val imageModel = value.avatarImage
            // Without an avatar image a fixed placeholder resource is shown. Otherwise the image
            // loads from the URL list for SQUARE_MIDDLE_SIZE, keyed by stableKey, with a gray
            // color resource passed along.
            if (imageModel == null) {
                findViewById<SmoothCornersImageView>(R.id.userAvatarView).setImageResource(R.mipmap.image_holder)
            } else {
                findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(
                        imageModel.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE),
                        imageModel.stableKey, R.color.gray_979797)
            }
        }
    }

    var message: String? = null
    set(value) {
        field = value
        // Assigning null leaves the message view showing no text.
        findViewById<TextView>(R.id.messageTextView).text = value
    }

    constructor(context: Context?): super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView(){
        LayoutInflater.from(context).inflate(R.layout.recycler_item_user, this, true)
    }

    fun setLineVisible(visible: Boolean) {
        // Hidden with INVISIBLE, so the divider still takes up its space.
        findViewById<View>(R.id.lineView).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
