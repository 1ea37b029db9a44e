/*
 * Declares a Retrofit interface in which each method maps to one HTTP call on the live-show
 * backend and returns an RxJava Observable of the response wrapped in Result. The request is sent
 * when the returned Observable is subscribed. Methods marked FormUrlEncoded send their arguments
 * as body fields, and the rest send them as URL query parameters.
 */
package com.weldero.app.data.show.api

import com.weldero.app.data.ListDataResult
import com.weldero.app.data.Result
import com.weldero.app.data.show.model.TaskModel
import com.weldero.app.data.show.result.CommentResult
import com.weldero.app.data.show.result.LiveShowDataResult
import com.weldero.app.data.show.result.LiveShowResult
import com.weldero.app.data.show.result.RecommendLiveShowListDataResult
import com.weldero.app.data.show.result.SendGiftResult
import com.weldero.app.data.show.result.SummaryDataResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface LiveShowService {

    /**
     * Kotlin callers get 20 items per page by default, and Retrofit leaves a null cursor out of
     * the form body because it skips null field values.
     */
    @FormUrlEncoded
    @POST("/recommend/home")
    fun liveRecommend(
        @Field("cursor") cursor: String?,
        @Field("count") count: Int = 20
    ): Observable<Result<RecommendLiveShowListDataResult>>

    @POST("/task")
    fun getTasks(): Observable<Result<ListDataResult<TaskModel>>>

    @POST("/recommend/promote/me")
    fun getRecommendTasks(): Observable<Result<ListDataResult<TaskModel>>>

    @POST("/live/reserve")
    fun reserveLiveShow(): Observable<Result<Any>>


    /**
     * Retrofit leaves a null liveShowId out of the query string rather than sending an empty
     * value.
     */
    @POST("/live/view")
    fun viewLiveShow(@Query("liveShowId") liveShowId: String?): Observable<Result<LiveShowResult>>

    @POST("/live/view/leave")
    fun leaveLiveShow(@Query("liveShowId") liveShowId: String): Observable<Result<Any>>

    @POST("/live/comment")
    fun sendComment(
        @Query("liveShowId") liveShowId: String,
        @Query("message") message: String
    ): Observable<Result<CommentResult>>

    /**
     * A null rushId is left out of the URL, while rush is always sent as true or false.
     */
    @POST("/live/gift")
    fun sendGift(
        @Query("liveShowId") liveShowId: String,
        @Query("giftId") giftId: String,
        @Query("rushId") rushId: Int?,
        @Query("rush") rush: Boolean
    ): Observable<Result<SendGiftResult>>

    @FormUrlEncoded
    @POST("/live/report")
    fun reportLiveShow(
        @Field("liveShowId") liveShowId: String,
        @Field("type") type: String,
        @Field("summary") summary: String
    ): Observable<Result<Any>>

    /**
     * Both fields default to null and null fields are skipped, so a call with no arguments posts
     * an empty form.
     */
    @FormUrlEncoded
    @POST("/live/open")
    fun liveOpen(
        @Field("title") title: String? = null,
        @Field("imageId") imageId: String? = null
    ): Observable<Result<LiveShowResult>>

    @FormUrlEncoded
    @POST("/live/close")
    fun closeLiveShow(
        @Field("liveShowId") liveShowId: String
    ): Observable<Result<SummaryDataResult>>

    @GET("/live/info")
    fun getLiveShowInfo(@Query("liveShowId") liveShowId: String?): Observable<Result<LiveShowDataResult>>

    @FormUrlEncoded
    @POST("/live/ban")
    fun banUser(
        @Field("liveShowId") liveShowId: String,
        @Field("userId") userId: String
    ): Observable<Result<Any>>

    @FormUrlEncoded
    @POST("/live/cancel-ban")
    fun cancelBanUser(
        @Field("liveShowId") liveShowId: String,
        @Field("userId") userId: String
    ): Observable<Result<Any>>
}
