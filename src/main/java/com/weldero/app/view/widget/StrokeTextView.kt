/*
 * Draws an outline behind the normal TextView text, which gives outlined lettering. The outline
 * paint's colour comes from an XML attribute. On each draw, the outline paint takes its size,
 * typeface, flags and alpha from the text paint; the outline is stroked first, then super.onDraw
 * fills the glyphs on top.
 */
package com.weldero.app.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.weldero.app.R
import org.jetbrains.anko.dip

class StrokeTextView : TextView {

    lateinit var strokePaint: Paint

    constructor(context: Context?) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        strokePaint = Paint()
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0)
        typedArray?.apply {
            // attribute index 1: stroke color
            strokePaint.color = getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK)
            // Width is fixed at 3dp whatever the attributes say; because the fill covers the inner
            // half, about 1.5dp shows.
            strokePaint.strokeWidth = context.dip(3).toFloat()
        }
        typedArray?.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        strokePaint.textSize = paint.textSize
        strokePaint.typeface = paint.typeface
        strokePaint.flags = paint.flags
        // Copying alpha after the colour replaces the colour's own alpha with the text's alpha.
        strokePaint.alpha = paint.alpha
        strokePaint.style = Paint.Style.STROKE
        // Centred across the full view width, at the TextView baseline.
        canvas.drawText(text.toString(), (width - strokePaint.measureText(text.toString()))/2, baseline.toFloat(), strokePaint)
        super.onDraw(canvas)
    }
}
