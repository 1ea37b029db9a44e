/*
 * Declares an empty component type that AppApplication exposes after building it.
 */
package com.weldero.app.di.component

interface ApplicationComponent {}
