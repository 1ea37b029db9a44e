/*
 * Callback for a tap on a media item, identified by its list position.
 */
package com.weldero.app.view.scroll

interface MediaItemClickListener {
    fun onItemClick(position: Int)
}
