/*
 * Rx mapping step that yields a Result's data, or throws on a null or unsuccessful Result.
 */
package com.weldero.app.framwork.retrofit

import com.weldero.app.data.Result

import rx.functions.Func1

class ResultUnwrapper<T> : Func1<Result<T>?, T> {
    override fun call(o: Result<T>?): T {
        return unwrap(o) as T
    }

    fun unwrap(result: Result<T>?): T? {
        if (result == null) {
            throw RuntimeException("Result is empty.")
        }
        if (!result.success) {
            // ErrorHandler.handle reads this exception's code, message and style.
            throw ResultException(result?.error, result?.message, result.style)
        }
        // A successful Result with null data passes null through call's cast.
        return result.data
    }
}
