/*
 * Wraps the single summary model that a summary request returns.
 */
package com.weldero.app.data.show.result

import com.weldero.app.data.show.model.SummaryModel

data class SummaryDataResult(val summary: SummaryModel)
