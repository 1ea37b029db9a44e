/*
 * Holds the WeChat user profile that WxService.getUserInfo emits, with every field nullable.
 */
package com.weldero.app.data.wx.model

/**
 * Only openid is var, so it can be set after construction.
 */
data class WXUserModel(var openid: String?,
                       val nickname: String?,
                       val sex: Int?,
                       val province: String?,
                       val city: String?,
                       val country: String?,
                       val headimgurl: String?,
                       val unionid: String?,
                       val privilege: List<String>?)
