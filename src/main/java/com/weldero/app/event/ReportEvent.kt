/*
 * Carries a type String fixed at construction; equality is by identity.
 */
package com.weldero.app.event

class ReportEvent(val type: String)
