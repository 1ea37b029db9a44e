/*
 * Carries one non-null UserModel, fixed once built; instances compare by identity.
 */
package com.weldero.app.event

import com.weldero.app.data.user.model.UserModel

class ShowMiniProfileEvent(val userModel: UserModel)
