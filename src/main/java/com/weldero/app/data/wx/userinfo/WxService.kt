package com.weldero.app.data.wx.userinfo

import com.weldero.app.data.wx.model.WXUserModel

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

/**
 * Retrofit resolves the relative path against its base URL and omits null query values.
 */
interface WxService {
    // Loads the WeChat user profile for the given access token and openid
    @GET("sns/userinfo")
    fun getUserInfo(@Query("access_token") accessToken: String?, @Query("openid") openId: String?): Observable<WXUserModel>
}
