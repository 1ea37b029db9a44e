/*
 * Shows its image clipped either to a rectangle with four separately rounded corners or to a
 * circle with a black ring. Whenever an image is set or the size changes, the image is turned into
 * a bitmap and wrapped in a clamped BitmapShader, whose matrix scales the bitmap to cover the view
 * and centres it. onDraw then fills the corner path or the circle with that shader paint. The
 * shader can only be built once the view has a non-zero size, so onSizeChanged rebuilds it after
 * layout. Radii, circle mode and border width come from XML attributes read once in the
 * constructors.
 */
package com.weldero.app.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.weldero.app.R

class SmoothCornersImageView : ImageView {

    var topLeftRadius : Float = 0f
    var topRightRadius : Float = 0f
    var bottomLeftRadius : Float = 0f
    var bottomRightRadius : Float = 0f

    var bitmap : Bitmap? = null

    var circle : Boolean = false
    var borderWidth : Float = 0f

    var path = Path()
    var paint = Paint()
    var bitmapMatrix = Matrix()

    /**
     * Factor that puts each corner curve's control point close to the true corner: with a radius
     * of 20, the top-left control point lands at about (0.59, 0.59).
     */
    val radiusConstant = .02929f

    constructor(context : Context?) : super(context) {
        loadAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(context?.obtainStyledAttributes(attrs, R.styleable.SmoothCornersImageView))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(context?.obtainStyledAttributes(attrs, R.styleable.SmoothCornersImageView, defStyleAttr, 0))
    }

    // attribute indices: 0 circle, 1 border width, 2 all corners, 3..6 top left, top right, bottom left, bottom right
    fun loadAttributes(typedArray: TypedArray?) {
        // A null array, as from the one-argument constructor, keeps every default: square corners,
        // no circle and no border.
        if (typedArray != null) {
            circle = typedArray.getBoolean(R.styleable.SmoothCornersImageView_circle, false)
            borderWidth = typedArray.getDimension(R.styleable.SmoothCornersImageView_borderWidth, 0f)
            val radius = typedArray.getDimension(R.styleable.SmoothCornersImageView_radius, 0f)
            // A non-zero shared radius wins over the four per-corner attributes, which are then
            // not read at all.
            if (radius != 0f) {
                topLeftRadius = radius
                topRightRadius = radius
                bottomLeftRadius = radius
                bottomRightRadius = radius
            } else {
                topLeftRadius = typedArray.getDimension(R.styleable.SmoothCornersImageView_topLeftRadius, 0f)
                topRightRadius = typedArray.getDimension(R.styleable.SmoothCornersImageView_topRightRadius, 0f)
                bottomLeftRadius = typedArray.getDimension(R.styleable.SmoothCornersImageView_bottomLeftRadius, 0f)
                bottomRightRadius = typedArray.getDimension(R.styleable.SmoothCornersImageView_bottomRightRadius, 0f)
            }
        }
    }

    /**
     * Calls are ignored, so the scale type never changes; the image's placement comes only from
     * the shader matrix built in updateShader.
     */
    override fun setScaleType(scaleType: ScaleType?) {}

    /**
     * super.onDraw is never called, so the image appears only through the shader paint; a drawable
     * whose bitmap could not be made leaves the view blank.
     */
    override fun onDraw(canvas: Canvas?) {
        if (drawable != null) {
            if (circle) {
                drawCircleImage(canvas)
            } else {
                drawSmoothCorners(canvas)
            }
        }
    }

    fun drawSmoothCorners(canvas: Canvas?) {
        if (bitmap != null) {
            val width = width.toFloat()
            val height = height.toFloat()

            // The outline starts on the top edge where the top-left curve ends and runs
            // anticlockwise: left side, bottom, right side, then back along the top. Each corner
            // is one quadratic curve that runs from a point radius away on one edge to a point
            // radius away on the other.
            path.reset()
            path.moveTo(topLeftRadius, 0f)                                                  // пересчитываем по 2 точки на угол, а не по одной, чтобы вырез был плавным
            path.quadTo(topLeftRadius * radiusConstant, topLeftRadius * radiusConstant, 0f, topLeftRadius)
            path.lineTo(0f, height - bottomLeftRadius)
            path.quadTo(bottomLeftRadius * radiusConstant, height - bottomLeftRadius * radiusConstant, bottomLeftRadius, height)
            path.lineTo(width - bottomRightRadius, height)
            path.quadTo(width - bottomRightRadius * radiusConstant, height - bottomRightRadius * radiusConstant, width, height - bottomRightRadius)
            path.lineTo(width, topRightRadius)
            path.quadTo(width - topRightRadius * radiusConstant, topRightRadius * radiusConstant, width - topRightRadius, 0f)
            path.close()

            // paint carries the bitmap shader, so filling the path paints the image inside it.
            canvas?.drawPath(path, paint)
        }
    }

    fun drawCircleImage(canvas: Canvas?) {
        if (bitmap != null) {
            val w= width.toFloat()
            val h = height.toFloat()

            // Built on every draw. Its stroke width is the attribute value, 0 by default, which
            // Android draws as a hairline.
            val borderPaint = Paint().apply {
                isAntiAlias = true
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
            }

            // Fits the shorter side: a 100 by 80 view gives a radius of 40.
            val radius = Math.min(w, h)/2

            canvas?.drawCircle(w / 2, h / 2, radius, paint)
            // Inset by half the stroke so the ring's outer edge meets the image circle: with
            // radius 40 and borderWidth 4, the ring spans 36 to 40.
            canvas?.drawCircle(w / 2, h / 2, radius - borderWidth/2, borderPaint)
        }
    }

    /**
     * Each image setter lets ImageView store the image, caches it as a bitmap, rebuilds the shader
     * and requests a redraw.
     */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        bitmap = bm
        updateShader()
        invalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        bitmap = drawable.toBitmap()
        updateShader()
        invalidate()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // drawable is read after super, so it is the one just loaded from the resource.
        bitmap = drawable.toBitmap()
        updateShader()
        invalidate()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        bitmap = drawable.toBitmap()
        updateShader()
        invalidate()
    }

    private fun Drawable?.toBitmap() : Bitmap? {
        if(this == null) {
            return null
        } else if (this is BitmapDrawable) {
            return this.bitmap
        }

        return try {
            // A colour has no intrinsic size, so one pixel is enough; the cover scaling in
            // updateShader stretches it across the view.
            val bitmap = if (this is ColorDrawable) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                // Drawables without an intrinsic size report -1, and createBitmap rejects that
                // with an IllegalArgumentException, which is caught below.
                Bitmap.createBitmap(this.intrinsicWidth, this.intrinsicHeight, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap)
            this.setBounds(0, 0, canvas.width, canvas.height)
            this.draw(canvas)
            bitmap
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    fun updateShader() {
        // Before layout the size is 0 and the scale would divide by zero; onSizeChanged calls back
        // here once the size is known.
        if (this.width == 0 || this.height == 0) {
            return
        }
        bitmap.apply {
            if (this != null) {
                val viewWidth = this@SmoothCornersImageView.width.toFloat()
                val viewHeight = this@SmoothCornersImageView.height.toFloat()

                // scale so the bitmap covers the whole view, then center it
                val scale = if (viewWidth / viewHeight > this.width.toFloat() / this.height) {
                    // The view is relatively wider, so width decides: a 200 by 100 view and a 100
                    // by 100 bitmap give scale 2, dx 0 and dy -50, which crops 50 pixels from the
                    // top and from the bottom.
                    viewWidth / this.width
                } else {
                    // Otherwise height decides, and the extra width is cropped equally on both
                    // sides.
                    viewHeight / this.height
                }
                val dx = (viewWidth - this.width * scale) / 2
                val dy = (viewHeight - this.height * scale) / 2

                // Scale is applied before the translation, so dx and dy are in view pixels.
                bitmapMatrix.reset()
                bitmapMatrix.postScale(scale, scale)
                bitmapMatrix.postTranslate(dx, dy)
                // CLAMP repeats the edge pixels wherever the bitmap does not reach a view edge.
                val shader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                shader.setLocalMatrix(bitmapMatrix)
                paint.shader = shader
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For an image set before layout, this is where the shader is first built.
        updateShader()
    }
}
