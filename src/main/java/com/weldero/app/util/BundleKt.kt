/*
 * Stores a Serializable model in a Bundle and reads it back, with the class's simple name as the
 * key, so a Bundle holds one model per simple name.
 */
package com.weldero.app.util

import android.os.Bundle
import java.io.Serializable

inline fun <reified T: Serializable> Bundle.putModel(model: T) {
    putSerializable(model::class.java.simpleName, model)
}

/**
 * The lookup key comes from clazz, while putModel keys by the model's runtime class, so the two
 * classes must share a simple name.
 */
fun <T: Serializable> Bundle.getModel(clazz: Class<T>): T? {
    return getSerializable(clazz.simpleName) as T?
}
