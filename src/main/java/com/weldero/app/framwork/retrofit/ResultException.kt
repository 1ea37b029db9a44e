/*
 * Carries a failed Result's code, message and display style.
 */
package com.weldero.app.framwork.retrofit

class ResultException(
    val errorCode: Int? = -1,
    val errorMessage: String? = "服务异常!",
    val style: String?
) : RuntimeException(errorMessage)
