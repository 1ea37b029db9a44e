/*
 * Holds daily and cumulative viewer, fan and commission figures; money values stay strings.
 */
package com.weldero.app.data.user.model

data class AchievementModel(
    val todayCommission:String,
    val todayViewerCount:Int,
    val todayNewFans:Int,
    val sumViewerCount:Int,
    val sumCommission:String,
    val fansCount:Int,
    val cash:String
)
