/*
 * Wraps a list of live shows as one ILiveShowModel.
 */
package com.weldero.app.data.show.model

data class LiveShowListModel(
    val liveShowList: List<LiveShowModel>
) : ILiveShowModel
