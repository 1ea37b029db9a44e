/*
 * Pairs a linked flag with a display name for Facebook and weixin.
 */
package com.weldero.app.data.user.result

data class UserPassportInfoResult(val facebook: Boolean, val weixin: Boolean, val facebookName: String, val weixinName: String)
