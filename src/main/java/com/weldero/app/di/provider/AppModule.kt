/*
 * Holds the AppApplication that is passed in when AppApplication builds its component.
 */
package com.weldero.app.di.provider

import com.weldero.app.AppApplication

class AppModule(private val appApplication: AppApplication)
