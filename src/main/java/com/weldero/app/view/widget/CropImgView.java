package com.weldero.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ZoomImgView with a centred square frame, the shorter side long; the rest of the view is dimmed.
 * crop(size) returns what lies inside the frame as a size x size bitmap.
 */
public class CropImgView extends ZoomImgView {
    private final Paint maskPaint = new Paint();

    public CropImgView(Context context) {
        super(context);
        maskPaint.setColor(0x99000000);
    }

    public CropImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
    }

    public CropImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(0x99000000);
    }

    protected RectF cropFrame() {
        float side = Math.min(viewWidth, viewHeight);
        float left = (viewWidth - side) / 2;
        float top = (viewHeight - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF frame = cropFrame();
        canvas.drawRect(0, 0, viewWidth, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, viewWidth, viewHeight, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, viewWidth, frame.bottom, maskPaint);
    }

    /**
     * Null until a bitmap is loaded and laid out. matrix holds the transform of the last draw, so
     * the result is what the frame shows on screen.
     */
    public Bitmap crop(float size) {
        RectF frame = cropFrame();
        if (bitmap == null || frame.width() <= 0) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Matrix cropMatrix = new Matrix(matrix);
        cropMatrix.postTranslate(-frame.left, -frame.top);
        cropMatrix.postScale(size / frame.width(), size / frame.width());
        new Canvas(result).drawBitmap(bitmap, cropMatrix, null);
        return result;
    }
}
