/*
 * Stores a Serializable model as an Intent extra keyed by its class's simple name, and reads it
 * back through the same key.
 */
package com.weldero.app.util

import android.content.Intent
import java.io.Serializable

inline fun <reified T: Serializable> Intent.putModel(model: T) {
    putExtra(model::class.java.simpleName, model)
}

fun <T: Serializable> Intent.getModel(clazz: Class<T>): T? {
    return getSerializableExtra(clazz.simpleName) as T?
}
