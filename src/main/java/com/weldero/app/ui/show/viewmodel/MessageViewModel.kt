/*
 * Empty marker type that the comment, gift and system message models all implement.
 */
package com.weldero.app.ui.show.viewmodel

interface MessageViewModel {
}
