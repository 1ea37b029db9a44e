/*
 * Serializable pair of publish and live models, and serializing it succeeds only if PublishModel
 * is Serializable, as LiveModel is.
 */
package com.weldero.app.data.show.model

import java.io.Serializable

data class HostsModel(
    val publish: PublishModel,
    val live: LiveModel
) : Serializable
