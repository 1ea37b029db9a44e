/*
 * Lets the user pick an image and crop it for the avatar. Tapping the avatar opens
 * MediaPickerFragment with this activity as listener. onMediaSelected opens CropImageFragment and
 * keeps its reference. onCropped removes that fragment and shows the bitmap in userAvatarView.
 */
package com.weldero.app.ui.setting.activity

import android.graphics.Bitmap
import android.os.Bundle
import com.weldero.app.R
import com.weldero.app.media.ImageItem
import com.weldero.app.media.MediaItem
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.setting.media.CropImageFragment
import com.weldero.app.ui.setting.media.CropImageFragment.CropListener
import com.weldero.app.ui.setting.media.MediaPickerFragment
import com.weldero.app.ui.setting.media.MediaPickerFragment.MediaSelectListener
import kotlinx.android.synthetic.main.activity_user_data.*
import org.jetbrains.anko.onClick

class UserDataActivity : BaseActivity(), CropListener, MediaSelectListener {
    /**
     * Null until an image is selected; onCropped needs it to remove the crop fragment.
     */
    private var avatarFragment: CropImageFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_data)

        userAvatarView.onClick { MediaPickerFragment.show(this, this) }
    }

    override fun onMediaSelected(mediaContent: MediaItem) {
        // Precondition: the picker must deliver an ImageItem, since the cast throws for any other
        // MediaItem.
        avatarFragment = CropImageFragment.show(this, mediaContent as ImageItem, this)
    }

    override fun onCropped(bitmap: Bitmap) {
        supportFragmentManager.beginTransaction().remove(avatarFragment).commit()
        userAvatarView.setImageBitmap(bitmap)
    }

    companion object
}
