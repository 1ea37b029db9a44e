/*
 * Declares a single user-search endpoint.
 */
package com.weldero.app.data.user.api

import com.weldero.app.data.ListDataResult
import com.weldero.app.data.Result
import com.weldero.app.data.user.model.UserModel

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface UserSearchApi {

    /**
     * Although this is a POST, keyword and count travel as URL query parameters, and no request
     * body is sent.
     */
    @POST("/search/user")
    fun searchUser(@Query("keyword") keyword: String, @Query("count") count: Int): Observable<Result<ListDataResult<UserModel>>>
}
