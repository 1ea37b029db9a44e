/*
 * Lists the two task states, each carrying its own name as a string.
 */
package com.weldero.app.data.show.model

enum class TaskStatus(val status: String) {
    TaskFinish("TaskFinish"),
    Normal("Normal")
}
