/*
 * Lists media behind a camera tile. Adapter position 0 is a CameraViewHolder, and each later
 * position p shows mediaContentList[p - 1]. A tap on any row passes the raw adapter position to
 * the listener given in the constructor.
 */
package com.weldero.app.ui.setting.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.weldero.app.media.MediaItem
import com.weldero.app.ui.setting.holder.CameraViewHolder
import com.weldero.app.ui.setting.holder.MediaPickerViewHolder
import com.weldero.app.view.scroll.MediaItemClickListener
import org.jetbrains.anko.onClick

/**
 * 选择图片
 */
class MediaPickerAdapter(private var mediaContentList: MutableList<MediaItem>,
                         private var listener: MediaItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MediaItemClickListener {

    private var headerViewType = 0
    private val itemViewType = 1
    /**
     * Holds the same object as listener, and onItemClick forwards through it.
     */
    private val parentListener = listener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is CameraViewHolder) {

        } else if (holder is MediaPickerViewHolder) {
            // With three items, getItemCount is 4 and position 2 binds item index 1.
            holder.bind(mediaContentList[position - 1])
        }

        holder?.itemView?.onClick {
            // The position is not shifted, so the listener gets 0 for the camera tile and p for
            // item p - 1.
            onItemClick(position)
        }
    }

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (getItemViewType(viewType) == headerViewType) return CameraViewHolder.Factory.create(vg)

        return MediaPickerViewHolder.Factory.create(vg)
    }

    override fun getItemCount(): Int {
        return mediaContentList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return headerViewType
            else -> return itemViewType
        }
    }

    override fun onItemClick(position: Int) {
        parentListener.onItemClick(position)
    }

}
