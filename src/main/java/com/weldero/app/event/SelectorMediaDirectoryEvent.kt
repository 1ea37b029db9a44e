/*
 * Holds directoryName in a var, so it can be reassigned after construction.
 */
package com.weldero.app.event

class SelectorMediaDirectoryEvent(var directoryName: String)
