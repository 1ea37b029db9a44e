/*
 * Sorts by modifiedDate descending. Both items and their dates must be non-null, or the !! checks
 * throw.
 */
package com.weldero.app.ui.setting.media

import com.weldero.app.media.MediaItem
import java.util.Comparator

// Orders media newest first
object MediaDateComparator : Comparator<MediaItem> {
    override fun compare(a: MediaItem?, b: MediaItem?): Int {
        return compareByModifiedDate(a!!, b!!)
    }
    private fun compareByModifiedDate(a: MediaItem, b: MediaItem): Int {
        val first = a.modifiedDate!!
        val second = b.modifiedDate!!
        // Example: dates 200 and 100 give -1, which puts 200 first. Equal dates give 0.
        return if (first > second) -1 else if (first < second) 1 else 0
    }
}
