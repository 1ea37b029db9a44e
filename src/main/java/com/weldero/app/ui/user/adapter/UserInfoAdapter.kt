/*
 * Shows UserModel rows in UserFollowViewHolder views and routes taps through the default EventBus.
 * Callers change the items list in place, since only its setter is private. Binding reads the user
 * at the given position, then sets that row's divider and click handler.
 */
package com.weldero.app.ui.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.weldero.app.R
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.event.EnterLiveShowWithUserModelEvent
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.ui.user.holder.UserFollowViewHolder
import com.weldero.app.view.layout.UserInfoItemLayout
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class UserInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<UserModel> = mutableListOf()
        private set

    /**
     * The cast holds only for holders built by createItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItem(holder as UserFollowViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return createItemViewHolder(parent, viewType)
    }

    fun bindItem(holder: UserFollowViewHolder?, position: Int) {
        val user = items[position]
        holder?.bindUser(user)
        // The divider belongs to the UserInfoItemLayout found by id, and it is hidden only on the
        // final row, for example position 4 of 5.
        holder?.itemView?.findViewById<UserInfoItemLayout>(R.id.userInfoLayout)?.setLineVisible(position != items.size - 1)

        holder?.itemView?.onClick {
            // A user with onlineShowOpen set opens their live show, and any other user opens the
            // mini profile instead.
            if (user.onlineShowOpen){
                EventBus.getDefault().post(EnterLiveShowWithUserModelEvent(user))
            }else {
                EventBus.getDefault().post(ShowMiniProfileEvent(user))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): UserFollowViewHolder? {
        return UserFollowViewHolder.createViewHolder(viewGroup)
    }
}
