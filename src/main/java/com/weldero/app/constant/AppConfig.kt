/*
 * Holds app-wide string settings: several document page addresses, the user type, the live-show
 * action and type name, the scheme and the store name. Each one can be read anywhere but
 * reassigned only inside this object.
 */
package com.weldero.app.constant

object AppConfig {
var feedbackUrl = "https://www.sampleapp.example/doc/feedback"
    private set
var aboutUrl = "https://www.sampleapp.example/doc/about"
    private set
var tosUrl = "https://www.sampleapp.example/doc/tos"
    private set
var privacyUrl = "https://www.sampleapp.example/doc/privacy"
    private set
var purchaseUrl = "https://www.sampleapp.example/doc/purchase"
    private set
var userType = "user"
    private set
var liveShowAction = "open.sampleapp.liveShow"
    private set
var liveShowTypeName = "liveShow"
    private set
var scheme = "sampleapp"
    private set
var storeName = "AppStore"
    private set
}
