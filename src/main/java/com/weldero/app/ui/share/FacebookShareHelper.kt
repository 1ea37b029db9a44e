/*
 * Shares a link through a Facebook ShareDialog and reports the outcome to the ShareBuilder
 * callback. share() builds ShareLinkContent from the builder, registers a FacebookCallback on
 * callbackManager and hands the content to the dialog. The Facebook SDK delivers results only if
 * activity results are forwarded to callbackManager.
 */
package com.weldero.app.ui.share

import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.weldero.app.AppApplication
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.ServiceContainer
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import rx.android.schedulers.AndroidSchedulers

class FacebookShareHelper{
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Created on first use, which means only when a share succeeds with a userId.
     */
    val store by lazy { ServiceContainer(); }

    init {
        FacebookSdk.a(AppApplication.requireInstance());
    }

    fun share(shareBuilder: ShareBuilder){
        val builder: ShareLinkContent.Builder = ShareLinkContent.Builder()
                .a(Uri.parse(shareBuilder.url))
                .b(shareBuilder.title)
                .a(shareBuilder.description);
        // Only the first URL of the SQUARE_MIDDLE_SIZE list is used, so an empty list throws at
        // it[0]; a null list or a null first entry skips the image.
        shareBuilder.thumb?.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE)?.let {
            it[0]?.let { imageUrl -> builder.b(Uri.parse(imageUrl)) };
        }
        val content = builder.build();

        val dialog = ShareDialog(shareBuilder.activity);
        dialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result>{
            override fun onSuccess(result: Sharer.Result?) {
                // Report the share to the server when a user is known
                shareBuilder.userId?.let {
                    // Runs without waiting for the request: errors go to ErrorHandler, and the
                    // callback below runs at once.
                    userId -> store.statisticService.clickShare(userId)
                        .map(ResultUnwrapper<Any>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, { e-> ErrorHandler.handle(e) });
                }
                // The callback gets true only here, while cancel and error both report false.
                shareBuilder.callback?.invoke(true);
            }

            override fun onCancel() {
                shareBuilder.callback?.invoke(false);
            }

            override fun onError(error: FacebookException?) {
                shareBuilder.callback?.invoke(false);
            }

        });
        dialog.b(content)

    }


}
