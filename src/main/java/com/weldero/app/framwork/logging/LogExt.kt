package com.weldero.app.framwork.logging

inline fun LogTagged.logMessage(message: () -> Any?) {
    // No-op: the message is never evaluated.
}
