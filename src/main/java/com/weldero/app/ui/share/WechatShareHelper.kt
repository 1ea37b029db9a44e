/*
 * Shares a web page to WeChat with a thumbnail, either to a single chat or to the timeline. The
 * constructor creates the IWXAPI and registers it with WechatConfig's app id. share() shows a
 * progress overlay and loads the thumb into a Picasso Target. Only when the bitmap arrives does it
 * build and send the SendMessageToWX.Req. The overlay is detached on success and on failure, and
 * the ShareBuilder callback is never invoked.
 */
package com.weldero.app.ui.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.weldero.app.AppApplication
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.constant.WechatConfig
import com.weldero.app.framwork.picasso.ImageLoader
import com.weldero.app.view.layout.AlertLayout
import com.squareup.picasso.Picasso
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

class WechatShareHelper{
    lateinit var wxApi: IWXAPI;
    // Picasso holds its target weakly, so the helper keeps the one loading the thumbnail.
    private var target: com.squareup.picasso.Target? = null

    init {
        wxApi = WXAPIFactory.createWXAPI(AppApplication.requireInstance(), WechatConfig.wechatAppId, false);
        wxApi.registerApp(WechatConfig.wechatAppId);
    }

    fun share(shareBuilder: ShareBuilder){
        // Without a thumb nothing is shown or sent.
        shareBuilder.thumb?.let {
            val thumb = it;
            val window = shareBuilder.activity.window;
            AlertLayout.attachTo(window).showProgress();
            // The thumbnail must be loaded before the message can be sent
            target = object : com.squareup.picasso.Target{
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) { }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    val webpage = WXWebpageObject();
                    webpage.webpageUrl = shareBuilder.url;
                    val msg = WXMediaMessage();
                    msg.setThumbImage(bitmap);
                    msg.mediaObject = webpage;
                    msg.description = shareBuilder.description;
                    val req = SendMessageToWX.Req();
                    req.message = msg;
                    // The transaction is the current time in milliseconds, as text.
                    req.transaction = System.currentTimeMillis().toString();
                    if(shareBuilder.timeline){
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        // A null part becomes the text null, so a title A with a null description
                        // gives Anull.
                        msg.title = shareBuilder.title + shareBuilder.description
                    }else{
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        // A null title also becomes the text null.
                        msg.title = shareBuilder.title.toString()
                    }
                    wxApi.sendReq(req)
                    // The overlay is removed right after sendReq, without waiting for a reply from
                    // WeChat.
                    AlertLayout.detachFrom(window);
                }

                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    AlertLayout.detachFrom(window);
                }

            }
            // Loading starts only after target is assigned, so the field already holds the target
            // when Picasso calls back.
            ImageLoader.from(AppApplication.requireInstance())
                    .load(thumb.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE), thumb.stableKey)
                    .into(target);
        }

    }


}
