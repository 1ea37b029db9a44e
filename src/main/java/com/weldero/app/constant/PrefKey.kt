/*
 * Lists seven preference key constants, each one distinct from the others.
 */
package com.weldero.app.constant

enum class PrefKey {
    REPORT_TYPE,
    CONSTANTS,
    LAST_CHECK_UPDATE_TIME,
    NEW_VERSION_NAME,
    DOWN_LOAD_ID,
    NETWORK_CONNECT_STATE,
    NOTIFY_MESSAGE_COUNT
}
