/*
 * Gives the camera cell of a RecyclerView its holder: create() inflates recycler_item_camera under
 * the parent, and the constructor fixes the row height.
 */
package com.weldero.app.ui.setting.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.weldero.app.R
import com.weldero.app.util.getScreenWidth
import com.weldero.app.util.inflateLayout

class CameraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    companion object Factory {
        fun create(parent: ViewGroup): CameraViewHolder{
            val view = parent.inflateLayout(R.layout.recycler_item_camera)
            return CameraViewHolder(view);
        }
    }

    /**
     * Integer division, so a 1080 px wide screen gives 270 px rows; layoutParams must already be
     * non-null here.
     */
    init {
        // Square-ish cells: four per screen width
        itemView.layoutParams.height = itemView.context.getScreenWidth() / 4;
    }

}
