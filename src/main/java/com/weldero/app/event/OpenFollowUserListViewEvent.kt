/*
 * Empty class without fields; instances hold no data and compare by identity.
 */
package com.weldero.app.event

class OpenFollowUserListViewEvent {
}
