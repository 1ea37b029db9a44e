/*
 * Retrofit interface that posts a Facebook access token, user id, expiry and token type as
 * URL-encoded form fields to the connect endpoint and emits the server's user-data result through
 * an RxJava Observable.
 */
package com.weldero.app.data.auth

import com.weldero.app.data.Result
import com.weldero.app.data.UserDataResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface FacebookConnectApi {
    @FormUrlEncoded
    @POST("/connect/facebook")
    fun loginWithFacebook(@Field("accessToken") token: String,
                          @Field("userId") userId: String,
                          @Field("expiresIn") expiresIn: Int,
                          @Field("tokenType") tokenType: String): Observable<Result<UserDataResult>>
}
