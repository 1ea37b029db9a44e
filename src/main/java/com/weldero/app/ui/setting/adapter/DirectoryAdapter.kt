/*
 * Shows one row per media directory, each with its name and a cover image, and posts a
 * SelectorMediaDirectoryEvent on EventBus when a row is tapped. setMediaByDirectory supplies a map
 * from directory name to that directory's items. The map's key order becomes the row order in
 * directoryNames, which both getItemCount and binding read.
 */
package com.weldero.app.ui.setting.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.event.SelectorMediaDirectoryEvent
import com.weldero.app.media.MediaItem
import com.weldero.app.ui.setting.holder.EmptyViewHolder
import com.weldero.app.util.loadImage
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class DirectoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mediaByDirectory: Map<String, MutableList<MediaItem>>? = null
    val directoryNames = mutableListOf<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Every row is created as an EmptyViewHolder, so this cast always holds.
        bindDirectoryView(holder as EmptyViewHolder, position)
    }

    override fun onCreateViewHolder(vg: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return createDirectoryViewHolder(vg, viewType)
    }

    fun setMediaByDirectory(mediaMap: Map<String, MutableList<MediaItem>>?) {
        // A null map is ignored and the previous data stays.
        if (mediaMap != null) {
            mediaByDirectory = mediaMap
            directoryNames.addAll(mediaMap.keys)
        }
    }

    fun bindDirectoryView(viewHolder: EmptyViewHolder, position: Int) {
        val directoryName = directoryNames[position]
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.directoryNameView)
                .setText(directoryName)

            val itemList = mediaByDirectory?.get(directoryName)
            // The first item in the directory serves as the cover, loaded at 100 by 100.
            val item = itemList?.get(0)
            if (item != null) {
                val imageView = findViewById<ImageView>(R.id.coverImageView)
                imageView.loadImage(item.data, 100, 100)
            }

            onClick {
                EventBus.getDefault()
                        .post(SelectorMediaDirectoryEvent(directoryNames[position]))
            }
        }

    }

    override fun getItemCount(): Int {
        return directoryNames.size
    }

    fun createDirectoryViewHolder(vg: ViewGroup?, viewType: Int) = EmptyViewHolder(LayoutInflater.from(vg?.context)
            .inflate(R.layout.recycler_item_media_directory, vg, false))
}
