package com.weldero.app.event

/**
 * Empty class with no state; instances differ only by identity.
 */
class InvalidTicketEvent {
}
