/*
 * Holds a RecyclerView row that has no binding or behaviour of its own.
 */
package com.weldero.app.ui.setting.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


}
