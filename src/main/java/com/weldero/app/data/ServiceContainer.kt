/*
 * Gets its user and share-stat services through field injection, which runs while the instance is
 * being built.
 */
package com.weldero.app.data

import com.weldero.app.data.user.api.ShareStatApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.di.component.UserComponentImpl
import com.weldero.app.di.provider.NetworkModule
import javax.inject.Inject

class ServiceContainer {
    @Inject
    lateinit var userService: UserApi
    @Inject
    lateinit var statisticService: ShareStatApi

    /**
     * Because injection runs in the constructor, the lateinit fields are filled, if at all, before
     * the instance is returned. Reading a field that was not injected throws.
     */
    init {
        UserComponentImpl.builder().withModule(NetworkModule()).build().inject(this)
    }
}
