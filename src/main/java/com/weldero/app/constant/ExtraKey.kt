/*
 * Lists eight key constants, and no two entries ever compare equal.
 */
package com.weldero.app.constant

enum class ExtraKey {
    URL,
    LIVE_SHOW_ID,
    VIEWER,
    TITLE,
    LIVE_SHOW_MINI_PROFILE,
    BACKGROUND_IMAGE,
    TASK_COUNT,
    USER_ID
}
