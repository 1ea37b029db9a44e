package com.weldero.app.data.user.model

import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.framwork.model.HasId
import java.io.Serializable

/**
 * Mutable avatarImage, balance and ban count in data-class equals and hashCode, so changing them
 * changes equality. Serializable also requires ImageModel to be serializable.
 */
data class UserModel(
    override val itemId: String,  //用户id
    val nickname: String,  //用户昵称
    val username: String,  //用户名
    val profileIncomplete: Boolean, //资料是否不完整
    val onlineShowOpen: Boolean, //是否正在开播
    val hadLiveShowOnce: Boolean,  //曾经开播过
    val fansCount: Int,  //粉丝数
    val followCount: Int, //关注数
    var avatarImage: ImageModel?,  //头像
    val sumCommission: String,  // “累计收益”
    val todayCommission: String,  //“今日收益”
    val follow: Boolean, //是否已关注
    val sumViewerCount: String, //“累计观众”参与过主播直播的所有观众
    var balance: Long, //余额
    val me: Boolean, //是否是我自己
    val shareLink: String, //分享的链接
    val shareContent: String, //分享的内容
    val shareTitle: String, //分享的标题
    var ban :Boolean =false //拉黑
) : HasId,Serializable
