package com.weldero.app.view.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import com.weldero.app.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZoomImgViewTest {

    @Test
    fun aLargePictureFitsByItsTighterSideAgainAfterTheViewTurns() {
        // 1000x1200, red with a blue strip along its left edge
        val view = view(Bitmap.createBitmap(1000, 1200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.RED)
            Canvas(this).drawRect(0f, 0f, 100f, 1200f, android.graphics.Paint().apply { color = Color.BLUE })
        }, 320, 480)
        // 320 / 1000 is tighter than 480 / 1200: the whole width shows, from the left edge
        assertTrue(Host.waitFor { pixel(view, 5, 240) == Color.BLUE })
        // turned to 480x320: fitted by height from the top
        view.layout(0, 0, 480, 320)
        assertEquals(Color.RED, pixel(view, 240, 5))
    }

    @Test
    fun aSmallPictureIsDraggedAtItsOwnSize() {
        val view = view(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, 320, 480)
        assertTrue(Host.waitFor { pixel(view, 160, 240) == Color.RED })
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f)
                .forEach { (action, by) -> view.onTouchEvent(MotionEvent.obtain(now, now, action, 100f + by, 100f + by, 0)) }
        // drawn 10 pixels further right and down: 145..195 by 225..275
        assertEquals(Color.RED, pixel(view, 190, 270))
        assertEquals(0, pixel(view, 140, 240))
    }

    /** The view made in code, as big as given, showing the picture from a file. */
    private fun view(picture: Bitmap, width: Int, height: Int): ZoomImgView {
        val file = File.createTempFile("picture", ".png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return ZoomImgView(RuntimeEnvironment.getApplication()).apply {
            layout(0, 0, width, height)
            setImageFromPath(file.path)
        }
    }

    private fun pixel(view: ZoomImgView, x: Int, y: Int): Int {
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        return screen.getPixel(x, y)
    }
}
