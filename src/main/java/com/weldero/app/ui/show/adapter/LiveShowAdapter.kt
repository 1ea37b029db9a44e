/*
 * Builds a list with a header at position 0, a spacer footer at the last position and the entries
 * of items between them, each shifted by one. The header is bound from liveShows, advertisements
 * and the loading flag, while each middle row is either a group of shows (LiveShowListModel) shown
 * by LiveShowUsersViewHolder or a single LiveShowModel. getItemViewType picks the type from the
 * position, onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches on
 * the holder's class.
 */
package com.weldero.app.ui.show.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.weldero.app.R
import com.weldero.app.data.show.model.AdvertisementModel
import com.weldero.app.data.show.model.ILiveShowModel
import com.weldero.app.data.show.model.LiveShowListModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.ui.show.holder.LiveShowHeaderViewHolder
import com.weldero.app.ui.show.holder.LiveShowUsersViewHolder
import com.weldero.app.ui.show.holder.LiveShowViewHolder
import com.weldero.app.ui.show.holder.SpacerViewHolder

class LiveShowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var liveShows: List<LiveShowModel>? = null
    var advertisements: List<AdvertisementModel>? = null
    var loading = false
    private var headerType = 0
    private val itemType = 1
    private val recommendType = 2
    private val footerType = 3

    /**
     * Row i of the list shows items[i - 1]; with three items the count is 5, rows 1 to 3 are items
     * 0 to 2 and row 4 is the footer. The count is 0 only while items is empty and both liveShows
     * and advertisements are null; otherwise the header and footer are there even with no items.
     */
    val items: MutableList<ILiveShowModel> = mutableListOf()

    // Header and footer wrap the items
    override fun getItemCount(): Int = if(items.isEmpty()
            && advertisements == null
            && liveShows == null ) 0 else (items.size + 2)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            headerType -> LiveShowHeaderViewHolder.Factory.create(parent)

            itemType -> {
                val itemView = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.recycler_item_live_show, parent, false)
                LiveShowViewHolder( itemView )
            }

            recommendType -> {
                val itemView = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.layout_recommend_user, parent, false)
                LiveShowUsersViewHolder( itemView )
            }

            footerType -> SpacerViewHolder.Factory.create(parent)

            else -> null
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when(viewHolder) {
            is LiveShowHeaderViewHolder -> {
                viewHolder.setMoreFollow(loading)
                viewHolder.bindLiveShows( liveShows )
                viewHolder.bindAdvertisements(advertisements)
                // The recommend title shows only when there are item rows below the header.
                viewHolder.setRecommendTitleVisible(!items.isEmpty())
            }
            is SpacerViewHolder -> {  }
            is LiveShowUsersViewHolder -> viewHolder.bindUsers((items[(position - 1)] as LiveShowListModel).liveShowList)
            is LiveShowViewHolder -> viewHolder.bind( items[(position - 1)] as LiveShowModel )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> headerType
            // Checked before items is indexed, since the last position has no entry in items.
            position == (itemCount - 1) -> footerType
            items[(position - 1)] is LiveShowListModel -> recommendType
            else -> itemType
        }
    }

}
