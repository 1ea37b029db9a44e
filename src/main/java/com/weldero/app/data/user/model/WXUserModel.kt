/*
 * Holds two strings, nickname and headimgurl, compared by value; unlike UserModel, it is not
 * Serializable.
 */
package com.weldero.app.data.user.model

data class WXUserModel(
    val nickname: String,
    val headimgurl: String
)
