/*
 * Groups a stream's hub, publish key, security setting, title, id and hosts.
 */
package com.weldero.app.data.show.model

import java.io.Serializable

/**
 * Serializing succeeds only if HostsModel is Serializable too.
 */
data class StreamModel(
    val hub: String,
    val publishSecurity: String,
    val publishKey: String,
    val title: String,
    val id: String,
    val hosts: HostsModel
) : Serializable
