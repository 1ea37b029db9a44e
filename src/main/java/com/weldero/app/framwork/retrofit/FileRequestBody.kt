/*
 * OkHttp request body that streams a file to the sink in 4 KB chunks. After each chunk it passes
 * the cumulative bytes written and the file length to the optional listener.
 */
package com.weldero.app.framwork.retrofit

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class FileRequestBody(private val file: File, private var progressListener: ProgressListener?) : RequestBody() {
    interface ProgressListener {
        fun onProgress(bytesWritten: Long, contentLength: Long)
    }

    companion object FileRequestBodyCompanion {
        private var bufferSize = 4 * 1024
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("multipart/form-data")
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // This is the total passed to the listener; it is read once, before streaming.
        val contentLength = file.length()
        val buffer = ByteArray(bufferSize)
        val fileInputStream = FileInputStream(file)
        try {
            var uploaded = 0L
            var read: Int = fileInputStream.read(buffer)

            // read returns -1 at end of file. A 10,000-byte file reports 4096, 8192, then 10000.
            while (read >= 0) {
                sink.write(buffer, 0, read)
                uploaded += read.toLong()
                progressListener?.onProgress(uploaded, contentLength)
                read = fileInputStream.read(buffer)
            }
        } finally {
            // The file stream is closed even when a sink write throws.
            fileInputStream.close()
        }
    }
}
