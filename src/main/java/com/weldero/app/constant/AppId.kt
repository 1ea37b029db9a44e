/*
 * Holds the app identifier, which is readable everywhere but settable only inside this object.
 */
package com.weldero.app.constant

object AppId {
var appId = "YOUR_APP_ID"
    private set
}
