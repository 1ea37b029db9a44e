/*
 * Wraps a string-to-string map, and equality compares the map's entries.
 */
package com.weldero.app.data.connector

data class NotifyConnectorMessage(val entity: Map<String, String>)
