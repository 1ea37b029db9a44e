/*
 * Shows one media item as a thumbnail cell in a RecyclerView: create() inflates
 * recycler_item_media_picker, the constructor sizes the row, and bind() stores the item and loads
 * its data into the imageView.
 */
package com.weldero.app.ui.setting.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.weldero.app.R
import com.weldero.app.media.MediaItem
import com.weldero.app.util.getScreenWidth
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImage

class MediaPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private var item: MediaItem? = null;

    init {
        // Uses the same height rule as the camera cell, a quarter of the screen width.
        itemView.layoutParams.height = itemView.context.getScreenWidth() / 4;
    }

    /**
     * With a null item only the field changes, and the ImageView is left as it was.
     */
    fun bind(item: MediaItem?){
        this.item = item;
        item?.let {
            val view = itemView.findViewById(R.id.imageView) as ImageView
            view.loadImage(it.data, 100, 100);
        }

    }

    companion object Factory {
        fun create(parent: ViewGroup): MediaPickerViewHolder{
            val view = parent.inflateLayout(R.layout.recycler_item_media_picker);
            return MediaPickerViewHolder(view);
        }
    }

}
