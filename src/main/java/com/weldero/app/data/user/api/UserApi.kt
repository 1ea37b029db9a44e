/*
 * Declares Retrofit endpoints for profiles, Weixin login and binding, follow relations, push
 * registration, reporting and server constants, each returned as an RxJava Observable wrapping a
 * Result. Retrofit builds the requests, and nothing is sent until the Observable is subscribed.
 * GET methods pass their arguments as URL query parameters, while the form-encoded POSTs pass them
 * as body fields.
 */
package com.weldero.app.data.user.api

import com.weldero.app.data.ListDataResult
import com.weldero.app.data.Result
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.user.model.AchievementModel
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.model.ReportTypeModel
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.data.user.result.UserPassportInfoResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface UserApi {

    /**
     * Both parameters default to null, and Retrofit drops null query values, so a call with no
     * arguments sends neither.
     */
    @GET("/user/profile/view")
    fun userProfile(@Query("userId") userId: String? = null, @Query("liveShowId") liveShowId: String? = null): Observable<Result<ProfileDataResult>>

    @FormUrlEncoded
    @POST("/connect/weixin/auth")
    fun connectWeixin(@Field("code") code: String): Observable<Result<UserDataResult>>

    @FormUrlEncoded
    @POST("/bind/weixin")
    fun bindWeixin(@Field("code") code: String): Observable<Result<String>>

    @FormUrlEncoded
    @POST("/user/profile/modify")
    fun modifyProfile(@Field("nickname") nickname: String?, @Field("avatarImageId") avatarImageId: String?): Observable<Result<UserDataResult>>

    /**
     * Cursor and count page the list, and count defaults to 20 for Kotlin callers. A null cursor
     * is left out of the URL.
     */
    @GET("/relation/fans")
    fun relationFans(@Query("itemId") itemId: String? = null, @Query("cursor") cursor: String? = null, @Query("count") count: Int? = 20): Observable<Result<ListDataResult<UserModel>>>

    /**
     * careLiveShow is non-null and defaults to true, so it is always sent. The other parameters
     * behave as in relationFans.
     */
    @GET("/relation/following")
    fun relationFollowing(@Query("itemId") itemId: String? = null, @Query("careLiveShow") careLiveShow: Boolean = true, @Query("cursor") cursor: String? = null, @Query("count") count: Int? = 20): Observable<Result<ListDataResult<UserModel>>>

    @FormUrlEncoded
    @POST("/relation/follow")
    fun followUser(@Field("itemId") itemId: String, @Field("liveShowId") liveShowId: String?): Observable<Result<UserDataResult>>

    @FormUrlEncoded
    @POST("/relation/unfollow")
    fun unfollowUser(@Field("itemId") itemId: String, @Field("liveShowId") liveShowId: String?): Observable<Result<UserDataResult>>

    /**
     * A plain POST with no body and no parameters.
     */
    @POST("/logout")
    fun logout(): Observable<Result<Any>>

    /**
     * Registers a push token, sent as the tokenXinge form field.
     */
    @FormUrlEncoded
    @POST("/user/push/bind/android")
    fun bindPushAndroid(@Field("tokenXinge") tokenXinge: String): Observable<Result<Any>>

    @POST("/user/passport/info")
    fun getPassportInfo(): Observable<Result<UserPassportInfoResult>>

    @GET("/user/achievement/view")
    fun getAchievement(): Observable<Result<AchievementModel>>

    /**
     * type and summary may be null, and each is then omitted from the form body.
     */
    @FormUrlEncoded
    @POST("/user/report")
    fun reportUser(@Field("userId") userId: String, @Field("type") type: String?, @Field("summary") summary: String?): Observable<Result<Any>>

    @GET("/constants")
    fun getConstants(): Observable<Result<ConstantsModel>>

    @GET("/constants/report-type")
    fun getReportTypes(): Observable<Result<ReportTypeModel>>
}
