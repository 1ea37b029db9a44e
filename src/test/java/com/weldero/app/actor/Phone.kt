package com.weldero.app.actor

import com.weldero.app.Host
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import okhttp3.MediaType
import okhttp3.RequestBody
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
                .uploadImage(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).get().image
        return Host.api(user.ticket, UserApi::class.java).modifyProfile(null, image.itemId).get()
    }
}
