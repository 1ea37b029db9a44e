/*
 * Lists four network states, with DISCONNECT and NONE kept as separate values.
 */
package com.weldero.app.constant

enum class NetworkType {
    WIFI,
    MOBILE,
    DISCONNECT,
    NONE
}
