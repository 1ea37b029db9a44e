/*
 * Unit test of ResultUnwrapper. A result flagged successful yields its data. A result flagged
 * failed throws ResultException carrying the server's error code and message.
 */
package com.weldero.app.framwork.retrofit

import com.weldero.app.data.Result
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
            // Reached only if the failed result returns instead of throwing.
            fail()
        } catch (e: ResultException) {
            assertEquals(200518, e.errorCode)
            assertEquals("no money", e.message)
        }
    }
}
