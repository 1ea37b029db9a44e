/*
 * Lets the user pick a picture, crop it and make it their avatar. onCreate opens
 * MediaPickerFragment at once, and a chosen item's path is loaded into the crop view. A tap on the
 * save layout crops the image, writes it to a temporary JPEG and uploads it through
 * ImageUploadApi. The returned image id then goes to UserApi.modifyProfile. The second request
 * starts only from the first one's success callback, and the updated user is saved to shared
 * preferences before the screen closes.
 */
package com.weldero.app.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import com.weldero.app.R
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.file.result.ImageDataResult
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.FileRequestBody
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.media.MediaItem
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.setting.media.MediaPickerFragment
import com.weldero.app.util.getJpgExtension
import com.weldero.app.util.getImageDir
import com.weldero.app.util.putUserModel
import com.weldero.app.util.saveAsJpeg
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import com.weldero.app.view.widget.CropImgView
import java.io.File
import javax.inject.Inject
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers

class EditAvatarActivity : BaseActivity(), MediaPickerFragment.MediaSelectListener {

    @Inject lateinit var userService: UserApi
    @Inject lateinit var uploadService: ImageUploadApi
    /**
     * Kept so onBackPressed can tell whether the picker is still showing; it is set once in
     * onCreate.
     */
    private var pickerDialog: MediaPickerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_edit_avatar)
        super.setPendingTransition(R.anim.left_in, R.anim.right_out)

        component.inject(this)

        pickerDialog = MediaPickerFragment.show(this, this)

        setupClickListeners()
    }

    fun setupClickListeners() {
        findViewById<MrbClickAnimationLayout>(R.id.saveAvatarLayout)
                .onClick {
                    // The overlay is shown before cropping. It is detached in the upload or profile
                    // callbacks, or at once when there is nothing to upload.
                    AlertLayout.attachTo(window)
                            .showProgress()

                    findViewById<CropImgView>(R.id.cropImageView)
                            .apply { uploadAvatar(crop(1242f)) }
                }

        findViewById<ImageView>(R.id.backImageView)
                .onClick {
                    finish()
                }
    }

    override fun onMediaSelected(mediaContent: MediaItem) {
        val cropImgView = findViewById<CropImgView>(R.id.cropImageView)
        var uri = mediaContent.data

        if (uri.startsWith("file://")) {
            uri = uri.substring("file://".length)
        }

        cropImgView.setImageFromPath(uri)
    }

    /**
     * A null bitmap is not uploaded; the progress overlay is removed.
     */
    fun uploadAvatar(bitmap: Bitmap?) {
        if (bitmap != null) {
            // The prefix is the current time in milliseconds, well over the three characters
            // createTempFile requires, and the file goes into the directory from getImageDir with
            // the JPEG extension.
            val file = File.createTempFile(System.currentTimeMillis().toString(),
                    getJpgExtension(),
                    getImageDir())
            bitmap.saveAsJpeg(file)

            addSubscription(
                uploadService
                    .uploadImage(FileRequestBody(file, null))
                    .map(ResultUnwrapper<ImageDataResult>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The overlay is removed as soon as the upload succeeds, so it is not
                        // shown while the profile request in applyAvatarId runs.
                        AlertLayout.detachFrom(window)
                        applyAvatarId(it.image.itemId)
                    }, {
                        AlertLayout.detachFrom(window)
                        ErrorHandler.handle(it)
                    }))
        } else {
            AlertLayout.detachFrom(window)
        }
    }

    /**
     * Sends only the image id, with null for the nickname. On success the returned user replaces
     * the stored user model and the screen closes; on failure the screen stays open.
     */
    fun applyAvatarId(id: String) {
        addSubscription(
                userService
                        .modifyProfile(null, id)
                        .map(ResultUnwrapper<UserDataResult>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            AlertLayout.detachFrom(window)
                            defaultSharedPreferences.putUserModel(it.user)
                            finish()
                        }, {
                            AlertLayout.detachFrom(window)
                            ErrorHandler.handle(it)
                        }))
    }

    override fun onBackPressed() {
        // While the picker is visible, Back closes the whole screen with the hold and bottom_out
        // pair instead of only dismissing the picker; otherwise the default handling applies.
        if (pickerDialog?.isVisible == true) {
            setPendingTransition(R.anim.hold, R.anim.bottom_out)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, EditAvatarActivity::class.java))
            // Only an enter animation is passed here, unlike ChangeNicknameActivity's start, which
            // passes two.
            BaseActivity.overrideTransition(context, R.anim.bottom_in)
        }
    }
}
