/*
 * Unit test of the Gson built by NetworkModule, reading home-list items by their type field. A
 * NewbieRecommend item becomes a LiveShowListModel, and an item without a type stays in the list
 * as null.
 */
package com.weldero.app.framwork.deserializer

import com.weldero.app.data.show.model.LiveShowListModel
import com.weldero.app.data.show.result.RecommendLiveShowListDataResult
import com.weldero.app.di.provider.NetworkModule
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelTypeDeserializerTest {

    @Test
    fun homeListItemsAreReadByTheirTypeAndOneWithoutATypeAsNull() {
        val json = """{"list":[{"type":"NewbieRecommend","liveShowList":[]},{"title":"no type"}],"nextCursorId":"","moreFollow":false,"notifyCount":0}"""
        val result = NetworkModule().createGson().fromJson(json, RecommendLiveShowListDataResult::class.java)
        // The null entry keeps its place, so the list still holds two items.
        assertEquals(listOf(LiveShowListModel(emptyList()), null), result.list)
    }
}
