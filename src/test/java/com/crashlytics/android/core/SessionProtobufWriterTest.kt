/*
 * Checks how SessionProtobufWriter.writeDeviceInfo encodes when several arguments are null. The
 * output must open with field 9 as a length-delimited message whose length prefix equals the
 * remaining bytes. That message must hold exactly fields 1, 3, 5, 6, 7, 10, 11 and 12, in that
 * order.
 */
package com.crashlytics.android.core

import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import io.fabric.sdk.android.services.common.IdManager.DeviceIdentifierType
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream

class SessionProtobufWriterTest {

    @Test
    fun deviceInfoWithoutAModelLeavesItsFieldOutAndKeepsItsLength() {
        val bytes = ByteArrayOutputStream()
        val stream = CodedOutputStream.newInstance(bytes)
        SessionProtobufWriter.writeDeviceInfo(stream, "device", 1, null, 4, 1024L, 2048L, false,
                mapOf(DeviceIdentifierType.ANDROID_ID to "id"), 0, null, null)
        stream.flush()

        val input = CodedInputStream.newInstance(bytes.toByteArray())
        // Shifting the tag right by three drops the wire type and leaves the field number.
        assertEquals(9, input.readTag() ushr 3)
        val length = input.readRawVarint32()
        assertEquals(bytes.size() - input.totalBytesRead, length)
        val fields = mutableListOf<Int>()
        while (!input.isAtEnd) input.readTag().let { fields.add(it ushr 3); input.skipField(it) }
        assertEquals(listOf(1, 3, 5, 6, 7, 10, 11, 12), fields)
    }
}
