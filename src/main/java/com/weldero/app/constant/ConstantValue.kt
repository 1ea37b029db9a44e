/*
 * Holds the image capture request code, 1, which only this object can reassign.
 */
package com.weldero.app.constant

object ConstantValue {
var captureImageRequestCode = 1
    private set
}
