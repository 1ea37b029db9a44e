/*
 * Pairs a list of items with a next cursor id, which may be null.
 */
package com.weldero.app.data

data class ListDataResult<T>(
        var list: List<T>,
        var nextCursorId: String?
)
