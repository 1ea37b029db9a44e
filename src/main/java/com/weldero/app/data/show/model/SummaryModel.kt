package com.weldero.app.data.show.model

import java.io.Serializable

/**
 * What a closed live show brought in; auditWarning is set instead when the show was closed by audit.
 */
data class SummaryModel(
        val viewers: Int,
        val newCommission: String,
        val newFans: Int,
        val auditWarning: String?
) : Serializable
