/*
 * Holds one page of the recommended live-show feed: ads, followed shows, the mixed show list, and
 * the cursor for fetching further pages.
 */
package com.weldero.app.data.show.result

import com.weldero.app.data.show.model.AdvertisementModel
import com.weldero.app.data.show.model.ILiveShowModel
import com.weldero.app.data.show.model.LiveShowModel

data class RecommendLiveShowListDataResult(
    var ad: List<AdvertisementModel>?,
    var followList: List<LiveShowModel>?,
    val moreFollow: Boolean,
    val list: List<ILiveShowModel>?,
    var nextCursorId: String,
    val notifyCount: Int
)
