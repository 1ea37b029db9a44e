/*
 * Stateless class with no fields; two instances are equal only when identical.
 */
package com.weldero.app.event

class CloseReportEvent ()
