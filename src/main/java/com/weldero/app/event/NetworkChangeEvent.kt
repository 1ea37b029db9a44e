/*
 * Field-less class whose instances hold no data and compare by identity.
 */
package com.weldero.app.event

class NetworkChangeEvent()
