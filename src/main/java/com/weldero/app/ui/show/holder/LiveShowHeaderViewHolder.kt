/*
 * Header of the live-show list, inflated by the factory and filled by separate calls rather than a
 * single bind. bindLiveShows hands the list to a UserItemContainerLayout and shows or hides it
 * together with its title. bindAdvertisements shows the first advertisement with a close label,
 * and a tap on it opens the advertisement through AdvertisementClickHandler. Two setters toggle
 * the recommend title and the container's moreFollow flag, and each call touches only its own
 * views.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.data.show.model.AdvertisementModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.UserItemContainerLayout
import com.weldero.app.view.widget.SmoothCornersImageView
import org.jetbrains.anko.onClick

class LiveShowHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {
        fun create(parentView: ViewGroup): RecyclerView.ViewHolder {
            return LiveShowHeaderViewHolder(parentView.inflateLayout(R.layout.recycler_header_live_show))
        }
    }

    private var liveShows: List<LiveShowModel>? = null
    private var advertisements: List<AdvertisementModel>? = null

    fun bindLiveShows(liveShows: List<LiveShowModel>?) {
        this.liveShows = liveShows
        // The container receives the list, even when it is null or empty, before the visibility
        // check, so it is updated in every case.
        itemView.findViewById<UserItemContainerLayout>(R.id.userItemContainerLayout).setLiveShows(liveShows)

        // Null and empty lists are treated alike: both the title and the container are hidden.
        if (liveShows == null || liveShows.size == 0) {
            itemView.findViewById<TextView>(R.id.userContainerTitleTextView).visibility = View.GONE
            itemView.findViewById<UserItemContainerLayout>(R.id.userItemContainerLayout).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.userContainerTitleTextView).visibility = View.VISIBLE
            itemView.findViewById<UserItemContainerLayout>(R.id.userItemContainerLayout).visibility = View.VISIBLE
            // The list size is the format argument, so three shows format the string with 3.
            itemView.findViewById<TextView>(R.id.userContainerTitleTextView).text = itemView.context.getString(R.string.follow_user_live_showing, liveShows.size)
        }
    }

    fun bindAdvertisements(advertisements: List<AdvertisementModel>?) {
        this.advertisements = advertisements

        if (advertisements != null && advertisements.size > 0) {
            itemView.findViewById<RelativeLayout>(R.id.advertisementLayout).visibility = View.VISIBLE

            // Only the first advertisement is shown, and any others in the list are ignored.
            val advertisementModel = advertisements.first()
            val image = advertisementModel.image
            // The image is requested at the advertisement's own width and height, with gray_979797
            // as the third argument.
            itemView.findViewById<SmoothCornersImageView>(R.id.advertisementImageView).loadImageList(image.getUrlTemplateList(image.width, image.height),
                    image.stableKey, R.color.gray_979797)


            // Close only hides the layout locally and posts nothing, so a later bind with a
            // non-empty list shows it again.
            itemView.findViewById<TextView>(R.id.closeTextView).onClick {
                itemView.findViewById<RelativeLayout>(R.id.advertisementLayout).visibility = View.GONE
            }

            // A tap elsewhere on the layout posts an OpenWebActivityEvent for this first
            // advertisement.
            itemView.findViewById<RelativeLayout>(R.id.advertisementLayout).setClickHandler(AdvertisementClickHandler(advertisementModel))
        } else {
            itemView.findViewById<RelativeLayout>(R.id.advertisementLayout).visibility = View.GONE
        }
    }

    fun setRecommendTitleVisible(visible: Boolean) {
        itemView.findViewById<TextView>(R.id.recommendLiveShowTitleTextView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMoreFollow(visible: Boolean) {
        itemView.findViewById<UserItemContainerLayout>(R.id.userItemContainerLayout).moreFollow = visible
    }
}
