/*
 * Declares a single inject method that takes a ServiceContainer target.
 */
package com.weldero.app.di.component

import com.weldero.app.data.ServiceContainer

interface DataInjector {
    fun inject(target : ServiceContainer)
}
