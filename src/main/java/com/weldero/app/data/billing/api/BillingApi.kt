/*
 * Retrofit billing endpoints, each emitting the server's Result wrapper through an RxJava
 * Observable. createAlipayOrder yields an AlipayInfoModel carrying an orderId, and
 * confirmAlipayResult takes an orderId together with a data string.
 */
package com.weldero.app.data.billing.api

import com.weldero.app.data.ListDataResult
import com.weldero.app.data.Result
import com.weldero.app.data.billing.model.AlipayInfoModel
import com.weldero.app.data.billing.model.GiftHistoryModel
import com.weldero.app.data.billing.model.GoodsModel
import com.weldero.app.data.billing.result.BalanceDataResult
import com.weldero.app.data.billing.result.OrderDataResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface BillingApi {
    @GET("/billing/purchase/android")
    fun listGoods(): Observable<Result<ListDataResult<GoodsModel>>>

    @POST("/billing/purchase/alipay")
    @FormUrlEncoded
    fun createAlipayOrder(@Field("itemId") itemId: String): Observable<Result<AlipayInfoModel>>

    /**
     * Having no leading slash, Retrofit resolves this path against the base URL's path, while the
     * other paths here resolve from the host root.
     */
    @POST("billing/purchase/alipay-result")
    @FormUrlEncoded
    fun confirmAlipayResult(@Field("orderId") orderId: String, @Field("data") data: String): Observable<Result<OrderDataResult>>

    /**
     * Pages gift history: Retrofit omits a null cursor from the query, and count defaults to 20.
     */
    @GET("/billing/gift/live-show")
    fun billingGiftLiveShow(@Query("liveShowId") liveShowId: String,
                            @Query("cursor") cursor: String?,
                            @Query("count") count: Int = 20): Observable<Result<ListDataResult<GiftHistoryModel>>>

    @GET("/billing/balance/wallet")
    fun getBalance(): Observable<Result<BalanceDataResult>>
}
