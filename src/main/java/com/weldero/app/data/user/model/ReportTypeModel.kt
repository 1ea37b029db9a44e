/*
 * Wraps report types as a list of string-keyed string maps.
 */
package com.weldero.app.data.user.model

data class ReportTypeModel(
    val reportType:List<Map<String,String>>
)
