/*
 * Bundles a user with an optional live show, warning text and notification count.
 */
package com.weldero.app.data.user.result

import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.user.model.UserModel

/**
 * hasValidYellowCard defaults to false; user and warningMessage can be reassigned after
 * construction.
 */
data class ProfileDataResult(val hasValidYellowCard: Boolean = false, var user: UserModel, val liveShow: LiveShowModel?,var warningMessage:String?,val notifyCount:Int)
