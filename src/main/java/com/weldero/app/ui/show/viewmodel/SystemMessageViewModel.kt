/*
 * Carries one plain text system message as a MessageViewModel entry.
 */
package com.weldero.app.ui.show.viewmodel

data class SystemMessageViewModel(
    val systemMessage: String
) : MessageViewModel
