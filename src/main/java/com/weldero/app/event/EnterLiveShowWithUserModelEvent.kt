/*
 * Carries one non-null UserModel, fixed at construction; equality is by identity.
 */
package com.weldero.app.event

import com.weldero.app.data.user.model.UserModel

class EnterLiveShowWithUserModelEvent(val userModel: UserModel)
