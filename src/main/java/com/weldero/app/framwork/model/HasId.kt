package com.weldero.app.framwork.model

/**
 * Items keyed by a string id. isSameItem compares ids and is false when b is null.
 */
interface HasId {
    val itemId: String

    object HasIdDefaults {
        @JvmStatic
        fun isSameItem(a: HasId, b: HasId?): Boolean {
            return a.itemId == b?.itemId
        }
    }
}
