/*
 * Binds one live-show card from a LiveShowModel: nickname, title, viewer count, avatar and an
 * online label. It also sets a click that posts EnterLiveShowEvent through LiveShowClickHandler.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.util.loadImageList
import com.weldero.app.view.widget.SmoothCornersImageView
import org.jetbrains.anko.onClick

class LiveShowViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    fun bind(liveShowModel: LiveShowModel) {
        itemView.findViewById<TextView>(R.id.userNameView).text = liveShowModel.user.nickname
        itemView.findViewById<TextView>(R.id.liveShowTitleTextView).text = liveShowModel.title
        itemView.findViewById<TextView>(R.id.watcherCountView).text = liveShowModel.viewerCount.toString()

        val avatarImage = liveShowModel.user.avatarImage
        // A null avatarImage passes null for both the URL list and the key.
        itemView.findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(avatarImage?.getUrlTemplateList(ImageSizeConstants.SQUARE_BIG_SIZE),
                avatarImage?.stableKey)

        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift between
        // online and offline shows.
        itemView.findViewById<TextView>(R.id.liveShowOnlineTextView).visibility = if (liveShowModel.user.onlineShowOpen) View.VISIBLE else View
                .INVISIBLE

        // Each bind replaces the row's click listener with one for the new show.
        itemView.onClick(LiveShowClickHandler(liveShowModel))
    }

}
