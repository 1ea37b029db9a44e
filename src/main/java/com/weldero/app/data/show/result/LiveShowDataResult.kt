/*
 * Wraps a single LiveShowModel in an immutable data class under the field liveShow.
 */
package com.weldero.app.data.show.result

import com.weldero.app.data.show.model.LiveShowModel

data class LiveShowDataResult(
    val liveShow: LiveShowModel
)
