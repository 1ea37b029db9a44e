package com.weldero.app.framwork.logging

interface LogTagged {
    val logTag: String
        get() {
            val name = javaClass.simpleName
            // Tags are cut to at most 23 characters.
            return if (name.length <= 23) name else name.substring(0, 23)
        }
}
