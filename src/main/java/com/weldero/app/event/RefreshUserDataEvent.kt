/*
 * Wraps one non-null read-only UserModel; equality and hashing follow it.
 */
package com.weldero.app.event

import com.weldero.app.data.user.model.UserModel

data class RefreshUserDataEvent(
        val user: UserModel
)
