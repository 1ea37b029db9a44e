package com.weldero.app.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.data.ServiceContainer
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.setting.activity.ChangeNicknameActivity
import com.weldero.app.ui.setting.activity.EditAvatarActivity
import com.weldero.app.ui.setting.activity.UserDataActivity
import com.weldero.app.ui.setting.media.CropImageFragment
import com.weldero.app.ui.setting.media.MediaPickerFragment
import com.weldero.app.util.getImageDir
import com.weldero.app.util.getUserModel
import com.weldero.app.view.widget.CropImgView
import org.jetbrains.anko.defaultSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileEditTest {

    @Test
    fun nicknameIsChangedAtTheServerAndStoredButAnEmptyOneIsRefused() {
        Host.signIn()
        Settings.open().findViewById<View>(R.id.nicknameItemView).performClick()
        val screen = Host.next() as ChangeNicknameActivity
        val field = screen.findViewById<EditText>(R.id.nicknameEditText)
        field.setText("Someone")
        // The clear button empties the field, so this save has an empty nickname: it is refused
        // with a toast and the screen stays open.
        screen.findViewById<View>(R.id.clearTextImageView).performClick()
        screen.findViewById<View>(R.id.uploadLayout).performClick()
        assertEquals(screen.getString(R.string.nickname_no_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        field.setText("Renamed")
        screen.findViewById<View>(R.id.uploadLayout).performClick()
        // A valid name finishes the screen; then both the stored user model and the server must
        // hold it.
        assertTrue(Host.waitFor { screen.isFinishing })
        assertEquals("Renamed", screen.defaultSharedPreferences.getUserModel()!!.nickname)
        // ServiceContainer's user service reads the profile from the server, apart from what the
        // screen stored.
        assertEquals("Renamed", ServiceContainer().userService.userProfile().map(ResultUnwrapper()).toBlocking().first().user.nickname)
    }

    @Test
    fun avatarIsPickedByFolderCroppedUploadedAndStored() {
        // Each photo lands in its own bucket, named after the last part of its folder: Camera and
        // Screenshots.
        Media.addPhoto("DCIM/Camera", "red.jpg", Color.RED)
        Media.addPhoto("Pictures/Screenshots", "blue.jpg", Color.BLUE)
        Host.signIn()
        Settings.open().findViewById<View>(R.id.avatarItemView).performClick()
        val screen = Host.next() as EditAvatarActivity
        // saved before a picture is chosen: nothing is uploaded and the progress goes again
        screen.findViewById<View>(R.id.saveAvatarLayout).performClick()
        // No alert view is tagged on the root under layout_alert, so the early save opened no
        // dialog.
        assertNull(screen.window.decorView.rootView.getTag(R.layout.layout_alert))
        val picker = fragment<MediaPickerFragment>(screen)
        val grid = picker.view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView)
        // The grid's 2 items in the camera folder are the camera cell and the red photo.
        val folder = picker.view!!.findViewById<TextView>(R.id.directoryNameView)
        // The camera folder first: the camera cell and the red photo.
        assertTrue(Host.waitFor { folder.text == "Camera" && grid.adapter.itemCount == 2 })

        // A tap on the folder name opens the folder list, where both buckets must be laid out as
        // its two rows.
        folder.performClick()
        val folders = picker.view!!.findViewById<RecyclerView>(R.id.directoryRecyclerView)
        // The rows' order is not assumed: single picks the one named Screenshots and fails if none
        // or both match.
        assertTrue(Host.waitFor { folders.isShown && folders.childCount == 2 })
        (0 until 2).map { folders.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.directoryNameView).text == "Screenshots" }.performClick()
        assertTrue(Host.waitFor { folder.text == "Screenshots" && !folders.isShown })

        // Position 0 is the camera cell, so the blue photo is at position 1.
        assertTrue(Host.waitFor { grid.findViewHolderForAdapterPosition(1) != null })
        grid.findViewHolderForAdapterPosition(1).itemView.performClick()
        // Picking a photo removes the picker at once, before the crop is ready.
        assertFalse(picker.isAdded)
        val crop = screen.findViewById<CropImgView>(R.id.cropImageView)
        // The crop view returns a bitmap only after a draw, so each poll draws the screen first.
        assertTrue(Host.waitFor { draw(screen); crop.crop(1f) != null })
        screen.findViewById<View>(R.id.saveAvatarLayout).performClick()
        assertTrue(Host.waitFor { screen.isFinishing })

        // The stored user's avatar is the uploaded crop of the blue photo.
        val avatar = screen.defaultSharedPreferences.getUserModel()!!.avatarImage!!
        // The URL for a 1242 by 1242 image is fetched and decoded; 621 is its centre, which must
        // still be blue after cropping and JPEG.
        val uploaded = URL(avatar.getUrlTemplateList(1242, 1242)!![0]).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(1242, uploaded.width)
        assertTrue(near(Color.BLUE, uploaded.getPixel(621, 621)))
    }

    @Test
    fun userDataCropsAShotFromTheCameraCell() {
        // Nothing in the app starts UserDataActivity: it is launched here as Android would.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // install registers MediaScanner under the media store's authority; its file function maps
        // the camera's output uri back to the recorded file.
        val scanner = MediaScanner.install()
        val screen = Host.launch(Intent(RuntimeEnvironment.getApplication(), UserDataActivity::class.java)) as UserDataActivity
        screen.findViewById<View>(R.id.userAvatarView).performClick()
        val grid = fragment<MediaPickerFragment>(screen).view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView)
        assertTrue(Host.waitFor { grid.findViewHolderForAdapterPosition(0) != null })
        // while the picture folder cannot be written (a file stands in its place), the camera is not started
        getImageDir()!!.run { deleteRecursively(); writeText("") }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick()
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        // With that file deleted, the next tap on the camera cell must start the camera.
        getImageDir()!!.delete()
        grid.findViewHolderForAdapterPosition(0).itemView.performClick()

        // The camera app writes its shot where it was asked to.
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The uri in EXTRA_OUTPUT maps back to the recorded file, and a green JPEG is written into
        // it as the camera's shot.
        scanner.file(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!).outputStream().use { Media.jpeg(Color.GREEN, it) }
        // The result is RESULT_OK without data, so the app has to read the photo from the output
        // it asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)

        val cropper = fragment<CropImageFragment>(screen)
        val crop = cropper.view!!.findViewById<CropImgView>(R.id.cropImageView)
        assertTrue(Host.waitFor { draw(screen); crop.crop(1f) != null })
        // nextView puts the crop on the screen's avatar view, whose centre pixel at 621, 621 must
        // be green.
        cropper.view!!.findViewById<View>(R.id.nextView).performClick()
        val avatar = (screen.findViewById<ImageView>(R.id.userAvatarView).drawable as BitmapDrawable).bitmap
        assertTrue(near(Color.GREEN, avatar.getPixel(621, 621)))
    }

    @Test
    fun theCropScreenIsMadeAgainAfterTheScreenTurns() {
        Media.addPhoto("DCIM/Camera", "red.jpg", Color.RED)
        // buildActivity with setup gives a controller that can later recreate the activity.
        val screen = Robolectric.buildActivity(UserDataActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.userAvatarView).performClick()
        val grid = fragment<MediaPickerFragment>(screen.get()).view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView)
        assertTrue(Host.waitFor { grid.findViewHolderForAdapterPosition(1) != null })
        grid.findViewHolderForAdapterPosition(1).itemView.performClick()
        // The crop fragment must exist before the recreate, so there is one to restore.
        fragment<CropImageFragment>(screen.get())
        // recreate destroys and rebuilds the activity as a configuration change does; the crop
        // fragment is then looked up again in the new activity.
        screen.recreate()
        val crop = fragment<CropImageFragment>(screen.get()).view!!.findViewById<CropImgView>(R.id.cropImageView)
        assertTrue(Host.waitFor { draw(screen.get()); crop.crop(1f) != null })
    }

    /**
     * Waits until a fragment of type T is attached, then returns it; single fails if there are
     * several. reified lets the type checks work at run time.
     */
    private inline fun <reified T> fragment(activity: FragmentActivity): T {
        assertTrue(Host.waitFor { activity.supportFragmentManager.fragments.orEmpty().any { it is T } })
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** JPEG keeps a colour only nearly. */
    private fun near(color: Int, pixel: Int) = listOf(16, 8, 0).all { Math.abs((color shr it and 255) - (pixel shr it and 255)) < 40 }

    /** Android draws the screen after a change; the crop frame is what was drawn last. */
    private fun draw(activity: Activity) = activity.window.decorView.let {
        // Width and height are at least 1, since createBitmap refuses a size of 0 before the first
        // layout.
        it.draw(Canvas(Bitmap.createBitmap(maxOf(it.width, 1), maxOf(it.height, 1), Bitmap.Config.ARGB_8888)))
    }
}
