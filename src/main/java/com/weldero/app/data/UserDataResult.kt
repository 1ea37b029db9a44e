/*
 * Bundles a ticket, a user model, a ban flag that defaults to false, an access token and an
 * openid.
 */
package com.weldero.app.data

import com.weldero.app.data.user.model.UserModel

data class UserDataResult(
        var ticket: String,
        internal var user: UserModel,
        var isBaned: Boolean = false,
        val accessToken: String,
        val openid: String
)
