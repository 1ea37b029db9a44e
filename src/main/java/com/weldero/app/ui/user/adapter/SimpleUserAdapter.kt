/*
 * Shows a list of UserModel rows, each in a UserViewHolder inflated from
 * recycler_item_simple_user. Callers fill the items list in place, because only its setter is
 * private. Tapping a row posts ShowMiniProfileEvent for that user on the default EventBus.
 */
package com.weldero.app.ui.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.weldero.app.R
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.ui.user.holder.UserViewHolder
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class SimpleUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<UserModel> = mutableListOf()
        private set

    /**
     * The cast holds only for holders made by createItemViewHolder, so a holder of any other type
     * would throw here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItem(holder as UserViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return createItemViewHolder(parent, viewType)
    }

    fun bindItem(holder: UserViewHolder?, position: Int) {
        val user = items[position]
        holder?.bindUser(user)
        // Hides the divider on the last row only; with three items, positions 0 and 1 show it and
        // position 2 does not.
        holder?.setLineVisible(position != items.size - 1)
        holder?.itemView?.onClick {
            EventBus.getDefault().post(ShowMiniProfileEvent(user))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(parent: ViewGroup?, viewType: Int): UserViewHolder? {
        return LayoutInflater.from(parent?.context).inflate(R.layout.recycler_item_simple_user, parent, false).let { view ->
            UserViewHolder(view)
        }
    }
}
