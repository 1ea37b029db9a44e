/*
 * Holds a UserModel in a var, so holders can replace it after construction.
 */
package com.weldero.app.event

import com.weldero.app.data.user.model.UserModel

class FollowUserEvent(var userModel: UserModel)
