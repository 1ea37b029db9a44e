/*
 * Shows a user in a follow-list row. The Factory inflates the row layout, and bindUser passes the
 * model to the embedded UserInfoItemLayout. For a non-null user, bindUser also builds that
 * layout's message line from the watch total and the fan count.
 */
package com.weldero.app.ui.user.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.weldero.app.R
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.view.layout.UserInfoItemLayout

class UserFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var user: UserModel? = null

    fun bindUser(userModel: UserModel?) {
        user = userModel
        // A null model is passed through as well, but the message is only set inside the let
        // below, so a null bind leaves the previous message text in place.
        itemView.findViewById<UserInfoItemLayout>(R.id.userInfoLayout).userModel = userModel

        userModel?.let{
            // With sumViewerCount 120 and fansCount 35, this builds "<watch label> 120   <fans
            // label> 35": one space after each label and three spaces between the two parts.
            itemView.findViewById<UserInfoItemLayout>(R.id.userInfoLayout).message = itemView.context.getString(R.string.total_number_of_watch) + " " + it.sumViewerCount + "   " + itemView.context.getString(R.string.fans_count) + " " + it.fansCount
        }

    }

    companion object Factory {
        fun createViewHolder(parent: ViewGroup): UserFollowViewHolder {
            return UserFollowViewHolder(parent.inflateLayout(R.layout.recycler_item_follow_user))
        }
    }
}
