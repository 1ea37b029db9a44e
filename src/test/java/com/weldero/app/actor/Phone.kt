package com.weldero.app.actor

import android.util.Base64
import com.alipay.sdk.app.PayTask
import com.weldero.app.Host
import com.weldero.app.data.Result
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.billing.api.BillingApi
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.crypto.AesCipher
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Another phone: a user (new unless given) calling the app's REST API at the server stand-in. */
class Phone(val user: UserDataResult = Host.other()) {
    val shows: LiveShowService = Host.api(user.ticket, LiveShowService::class.java)

    /** Gives the user an avatar; the user as the server now has it. */
    fun avatar(): UserDataResult {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        val image = Host.api(user.ticket, ImageUploadApi::class.java)
                .uploadImage(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).get()!!.image
        return Host.api(user.ticket, UserApi::class.java).modifyProfile(null, image.itemId).get()!!
    }

    /** Buys the first goods, paid through Alipay (the stand-in). */
    fun buy() {
        val billing = Host.api(user.ticket, BillingApi::class.java)
        val order = billing.createAlipayOrder(billing.listGoods().get()!!.list.first().itemId).get()!!
        PayTask.setPaidForTest(true)
        val answer = try { PayTask(null).pay(order.payInfo, true) } finally { PayTask.setPaidForTest(false) }
        billing.confirmAlipayResult(order.orderId, Base64.encodeToString(AesCipher.encrypt(answer), Base64.DEFAULT)).get()
    }
}

fun <T> Observable<Result<T>>.get(): T? = map(ResultUnwrapper()).toBlocking().first()
