/*
 * Shares a builder's page to Weibo. share first checks that the Weibo client is installed and
 * supports the API. It then loads the builder's thumb image through ImageLoader and, once the
 * bitmap arrives, sends either a multi-message request or a single web-page message, chosen by the
 * client's API level. A progress overlay on the builder's activity window is attached before the
 * load and detached when the bitmap loads or fails. The SDK handle is created and registered once
 * per helper, and every request goes through that wbApi.
 */
package com.weldero.app.ui.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.weldero.app.AppApplication
import com.weldero.app.R
import com.weldero.app.constant.AppId
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.framwork.picasso.ImageLoader
import com.weldero.app.image.ToastManager
import com.weldero.app.view.layout.AlertLayout
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMessage
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.api.share.IWeiboShareAPI
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest
import com.sina.weibo.sdk.api.share.WeiboShareSDK
import com.sina.weibo.sdk.utils.Utility
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.jetbrains.anko.AnkoLogger

class WeiboShareHelper : AnkoLogger {
    /**
     * Assigned in init, so it is set before any method of the helper can run.
     */
    lateinit var wbApi: IWeiboShareAPI
    private var currentBuilder: ShareBuilder? = null
    // Picasso holds its target weakly, so the helper keeps the one loading the image.
    private var imageTarget: Target? = null

    init {
        // The handle is tied to the application instance and app id, and registerApp is called
        // right away so the handle is registered before share can use it.
        wbApi = WeiboShareSDK.createWeiboAPI(AppApplication.requireInstance(), AppId.appId);
        wbApi.registerApp()
    }

    fun share(shareBuilder: ShareBuilder) {
        if (!wbApi.isWeiboAppInstalled) {
            ToastManager.showResource(R.string.please_install_weibo_client)
        } else if (!wbApi.isWeiboAppSupportAPI) {
            ToastManager.showResource(R.string.please_update_weibo_client)
        } else {
            currentBuilder = shareBuilder
            // Without a thumb, the builder is still stored, but nothing is loaded or sent and no
            // progress overlay appears.
            val imageModel = shareBuilder.thumb ?: return
            AlertLayout.attachTo(shareBuilder.activity.window).showProgress()
            // The URL list is built for the square middle size, and stableKey is passed with it.
            ImageLoader.from(AppApplication.requireInstance())
                    .load(imageModel.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE),
                            imageModel.stableKey)
                    .into(object : Target {
                        // On failure only the overlay is removed, so no request is sent and no
                        // message is shown.
                        override fun onBitmapFailed(drawable: Drawable?) {
                            AlertLayout.detachFrom(shareBuilder.activity.window)
                        }

                        override fun onPrepareLoad(drawable: Drawable?) {

                        }

                        // bitmap may be null here; it is handed unchanged to whichever message
                        // builder runs.
                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            // Clients at this API level or newer accept a multi-message share
                            if (wbApi.weiboAppSupportAPI >= 10351) {
                                sendMultiMessage(shareBuilder, bitmap)
                            } else {
                                sendSingleMessage(shareBuilder, bitmap)
                            }

                            // The overlay is removed after sendRequest returns, whichever request
                            // type was used.
                            AlertLayout.detachFrom(shareBuilder.activity.window)
                        }
                    }.also { imageTarget = it })
        }
    }

    /**
     * Puts three parts in one message: the web page, the description as plain text and the bitmap
     * as a standalone image.
     */
    fun sendMultiMessage(shareBuilder: ShareBuilder, bitmap: Bitmap?) {
        val mediaObject = buildWebpageObject(shareBuilder, bitmap)

        val textObject = TextObject()
        textObject.text = shareBuilder.description

        val imageObject = ImageObject()
        imageObject.setImageObject(bitmap)

        val msg = WeiboMultiMessage()
        msg.mediaObject = mediaObject
        msg.textObject = textObject
        msg.imageObject = imageObject

        val request = SendMultiMessageToWeiboRequest()
        request.transaction = System.currentTimeMillis().toString()
        request.multiMessage = msg
        wbApi.sendRequest(shareBuilder.activity, request)
    }

    /**
     * Sends only the web page object, so the bitmap appears just as its thumbnail.
     */
    fun sendSingleMessage(shareBuilder: ShareBuilder, bitmap: Bitmap?) {
        val message = WeiboMessage()
        message.mediaObject = buildWebpageObject(shareBuilder, bitmap)

        val request = SendMessageToWeiboRequest()
        request.transaction = System.currentTimeMillis().toString()
        request.message = message
        wbApi.sendRequest(shareBuilder.activity, request)
    }

    /**
     * Copies title, description and url from the builder and uses the bitmap as the thumbnail.
     */
    fun buildWebpageObject(shareBuilder: ShareBuilder, bitmap: Bitmap?): WebpageObject {
        val mediaObject = WebpageObject();
        // A fresh GUID is generated on every call, so each share gets its own page identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareBuilder.title;
        mediaObject.description = shareBuilder.description
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareBuilder.url
        mediaObject.defaultText = "我在示例应用，快来看我吧！";
        return mediaObject;
    }
}
