/*
 * Wraps one read-only AdvertisementModel; equality and hashing follow that value.
 */
package com.weldero.app.event

import com.weldero.app.data.show.model.AdvertisementModel

data class OpenWebActivityEvent(
        val advertisement: AdvertisementModel
)
