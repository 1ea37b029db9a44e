package com.weldero.app.framwork.retrofit

import android.os.Bundle
import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.data.Result
import com.weldero.app.util.getModel
import com.weldero.app.util.putModel
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultUnwrapperTest {

    @Test
    fun unwrapsDataOrThrowsTheServerError() {
        assertEquals("ok", ResultUnwrapper<String>().call(Result("ok", true, null, null, null)))
        try {
            ResultUnwrapper<String>().call(Result<String>(null, false, 200518, "no money", "toast"))
            fail()
        } catch (e: ResultException) {
            assertEquals(200518, e.errorCode)
            assertEquals("no money", e.message)
        }
    }

    @Test
    fun bundleKeepsAModelUnderItsClassName() {
        val bundle = Bundle()
        bundle.putModel(ConnectorEndpointModel("127.0.0.1", 9000))
        assertEquals(9000, bundle.getModel(ConnectorEndpointModel::class.java)!!.port)
    }
}
