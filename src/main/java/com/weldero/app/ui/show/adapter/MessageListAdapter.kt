/*
 * Feeds a ListView of chat messages of three kinds, comments, system messages and gifts, each
 * drawn by its own layout class. getItemViewType maps the message's class to a type, and getView
 * reuses convertView when one is given, casts it to that type's layout and sets the message on it.
 * The compact flag reaches a layout only through its constructor.
 */
package com.weldero.app.ui.show.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.weldero.app.ui.show.viewmodel.CommentMessageViewModel
import com.weldero.app.ui.show.viewmodel.GiftMessageViewModel
import com.weldero.app.ui.show.viewmodel.MessageViewModel
import com.weldero.app.ui.show.viewmodel.SystemMessageViewModel
import com.weldero.app.view.layout.CommentLayout
import com.weldero.app.view.layout.GiftMessageLayout
import com.weldero.app.view.layout.SystemMessageLayout

class MessageListAdapter : BaseAdapter() {
    private var commentType = 0
    private val systemType = 1
    private val giftType = 2
    val messages: MutableList<MessageViewModel> = mutableListOf()

    /**
     * Changing this affects only layouts created afterwards; reused views keep the value they were
     * built with.
     */
    var compact = false

    override fun getCount(): Int = messages.size

    override fun getItem(position: Int): Any = messages[position]

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long = 0

    /**
     * Must equal the number of type values, so the ListView hands a convertView back only to rows
     * of the same type, which keeps the casts in getView consistent.
     */
    override fun getViewTypeCount(): Int = 3

    override fun getItemViewType(position: Int): Int {
        val messageModel = messages[position]
        return if(messageModel is CommentMessageViewModel) commentType
        else if( messageModel is SystemMessageViewModel) systemType
        else if( messageModel is GiftMessageViewModel) giftType
        else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val type = getItemViewType(position)

        if(type == commentType) {
            val viewItem = if(convertView == null) CommentLayout(parent.context, compact) else convertView as CommentLayout
            val commentMessageModel = getItem(position) as CommentMessageViewModel
            // Only the inner comment model is passed here, while the system and gift layouts take
            // the whole view model.
            viewItem.commentModel = commentMessageModel.commentModel
            return viewItem
        }

        if(type == systemType) {
            val viewItem = if(convertView == null) SystemMessageLayout(parent.context, compact) else convertView as SystemMessageLayout
            val systemMessageViewModel = getItem(position) as SystemMessageViewModel
            viewItem.systemMessageModel = systemMessageViewModel
            return viewItem
        }

        if(type == giftType) {
            val viewItem = if(convertView == null) GiftMessageLayout(parent.context, compact) else convertView as GiftMessageLayout
            val giftMessageViewModel = getItem(position) as GiftMessageViewModel
            viewItem.giftMessageViewModel = giftMessageViewModel
            return viewItem
        }

        return null
    }

}
