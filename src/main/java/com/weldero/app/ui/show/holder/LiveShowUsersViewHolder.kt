/*
 * Fills a row with one UserInfoItemLayout per live show, where tapping an item enters that show,
 * and then sets the flag layout's height. With several users the height is measured once, from the
 * container after the first item is added, scaled by 1.5, and cached for later binds of this
 * holder.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.weldero.app.R
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.view.layout.UserInfoItemLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick

class LiveShowUsersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val heightScale = 1.5f

    /**
     * Zero means not measured yet; once set, the value is reused by every later bind of this
     * holder.
     */
    private var containerHeight = 0f

    fun bindUsers(userModels: List<LiveShowModel>?) {
        // Old items are removed first, so a rebind replaces the items rather than appending to
        // them.
        itemView.findViewById<LinearLayout>(R.id.userContainerLayout).removeAllViews()

        userModels?.let(fun(list: List<LiveShowModel>) {
            for (index in 0..(list.size - 1)) {
                val userModel = list[index]
                val userInfoItemLayout = UserInfoItemLayout(itemView.context)
                userInfoItemLayout.userModel = userModel.user
                userInfoItemLayout.message = userModel.title

                // The divider line shows under every item except the last, so with 3 items it
                // shows on indices 0 and 1, and a single item never gets one.
                val moreUser = index != list.size - 1 && list.size > 1
                userInfoItemLayout.setLineVisible(moreUser)

                itemView.findViewById<LinearLayout>(R.id.userContainerLayout).addView(userInfoItemLayout)

                if (containerHeight == 0f) {
                    // measure(0, 0) passes UNSPECIFIED for both sides, so the natural height is
                    // used: a measured 100px becomes 150.
                    itemView.findViewById<LinearLayout>(R.id.userContainerLayout).measure(0, 0)
                    containerHeight = itemView.findViewById<LinearLayout>(R.id.userContainerLayout).measuredHeight.toFloat().times(heightScale)
                }

                userInfoItemLayout.onClick(UserClickHandler(userModel))
            }

            if (list.size > 1) {
                itemView.findViewById<RelativeLayout>(R.id.flagLayout).layoutParams.height = containerHeight.toInt()
            } else {
                // A single item, or an empty list (whose loop range 0..-1 never runs), gets a
                // fixed 65dp instead.
                itemView.findViewById<RelativeLayout>(R.id.flagLayout).layoutParams.height = itemView.context.dip(65)
            }
        })
    }
}
