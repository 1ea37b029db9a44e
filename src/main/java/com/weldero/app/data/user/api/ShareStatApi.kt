/*
 * Declares two form-encoded Retrofit POST calls that record share activity, each returning an Rx
 * Observable of a generic Result.
 */
package com.weldero.app.data.user.api

import com.weldero.app.data.Result

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface ShareStatApi {

    @FormUrlEncoded
    @POST("/stat/share/click")
    fun clickShare(@Field("shareUserId") shareUserId: String): Observable<Result<Any>>

    /**
     * shareByUserId may be null, and Retrofit then leaves that field out of the form body.
     */
    @FormUrlEncoded
    @POST("/stat/share/back-to-app")
    fun backToApp(@Field("shareUserId") shareUserId: String, @Field("shareByUserId") shareByUserId: String?): Observable<Result<Any>>
}
