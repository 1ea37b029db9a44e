/*
 * Retrofit endpoint that posts one image and returns the stored ImageModel through an RxJava
 * Observable.
 */
package com.weldero.app.data.file.upload

import com.weldero.app.data.Result
import com.weldero.app.data.file.result.ImageDataResult
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import rx.Observable

interface ImageUploadApi {

    /**
     * The part name embeds a filename, so the multipart body labels the upload tmp.jpg.
     */
    @Multipart
    @POST("/file/upload/image")
    fun uploadImage(@Part("image\"; filename=\"tmp.jpg\"") image: RequestBody): Observable<Result<ImageDataResult>>
}
