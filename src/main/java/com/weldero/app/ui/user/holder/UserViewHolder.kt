/*
 * Binds a user's avatar and nickname into a plain list row and lets the adapter show or hide the
 * row's divider. bindUser must run for each reused row, because a null model changes none of the
 * views.
 */
package com.weldero.app.ui.user.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView

class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var user: UserModel? = null

    fun bindUser(userModel: UserModel?) {
        user = userModel
        // apply returns the non-null pair, so the elvis fallback runs only when avatarImage is
        // null. Otherwise the small square URL templates are loaded with the image's stableKey and
        // a gray placeholder colour.
        userModel?.let {
            // Loads the avatar, or shows the placeholder when the user has none
            it.avatarImage
                ?.let { image -> image to itemView.findViewById<SmoothCornersImageView>(R.id.userAvatarView) }
                ?.apply { second.loadImageList(first.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE), first.stableKey, R.color.gray_979797) }
                ?: itemView.findViewById<SmoothCornersImageView>(R.id.userAvatarView).setImageResource(R.mipmap.image_holder)

            // The nickname is assigned as is, so a null nickname clears the text left by the
            // previous bind.
            itemView.findViewById<TextView>(R.id.userNameView).text = it.nickname
        }
    }

    fun setLineVisible(visible: Boolean)
    {
        // INVISIBLE keeps the divider's space in the layout, so the row height stays the same
        // whether the line is shown or hidden.
        itemView.findViewById<View>(R.id.lineView).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
