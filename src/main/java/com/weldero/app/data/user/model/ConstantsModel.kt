/*
 * Bundles URL strings, two update flags and update details text into one immutable value;
 * generated equality compares all twelve fields.
 */
package com.weldero.app.data.user.model

data class ConstantsModel(
    val urlPurchase:String,
    val urlCash:String,
    val urlCashWithDraw:String,
    val urlCashWithDrawHelp:String,
    val hasUpdateVersionMajor:Boolean,
    val hasUpdateVersionMinor:Boolean,
    val urlAndroidAPK:String,
    val updateDetails:String,
    val urlTopRankUser:String,
    val urlLiveShowTopRank:String,
    val urlWelderoRule:String,
    val urlUserNotify:String
)
