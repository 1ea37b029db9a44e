/*
 * Shows a bitmap loaded from a path, first fitted and centred, then lets the user drag it with one
 * finger and zoom it with a two-finger pinch. Touch handlers update the shared scale and offset
 * fields and switch the mode. onDraw picks a drawing routine by mode and rebuilds the matrix from
 * those fields on every draw. The fit-centre pass sets the scale and offsets that later drag and
 * pinch steps start from, and it relies on onLayout having already stored the view size.
 */
package com.weldero.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldero.app.image.ImageLoader;

import rx.functions.Action1;

public class ZoomImgView extends View {
    /**
     * These values choose the routine onDraw uses. Mode starts at fit-centre and changes only in
     * dragTo or scaleByPinch, so in this code it never returns to fit-centre after the first move.
     */
    private final int FIT_CENTER_MODE = 1;
    private final int DRAG_MODE = 2;
    private final int PINCH_MODE = 3;

    protected String imagePath;
    protected Bitmap bitmap;
    protected Matrix matrix;

    protected int mode;
    protected Context context;

    protected int viewWidth;
    protected int viewHeight;

    //drag mode
    protected float lastX = -1, lastY = -1;
    /**
     * Movement since the previous move event. lastX and lastY hold -1 as a "no previous point"
     * marker, which dragTo checks so the first move does not jump.
     */
    protected float deltaX, deltaY;

    //translation offsets
    protected float offsetX, offsetY;

    //pinch mode
    protected float lastSpacing;
    /**
     * Zoom factor applied by the matrix. The fit-centre pass sets it, and each pinch step
     * multiplies it by that step's spacing ratio.
     */
    protected float scale;

    public ZoomImgView(Context context) {
        super(context);
        this.context = context;
        mode = FIT_CENTER_MODE;
        matrix = new Matrix();
    }

    public ZoomImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        this.context = context;
        mode = FIT_CENTER_MODE;
        matrix = new Matrix();
        scale = 1f;
    }

    public ZoomImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mode = FIT_CENTER_MODE;
        matrix = new Matrix();
    }

    public void setImageFromPath(String path) {
        this.imagePath = path;
        // The bitmap is requested with 1242 passed to the loader. When it arrives, it is stored
        // and a redraw is requested, so the view stays empty until then.
        ImageLoader.loadBitmap(path, 1242)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onBitmapLoaded((Bitmap) o);
                    }

                    public void onBitmapLoaded(Bitmap loadedBitmap) {
                        bitmap = loadedBitmap;
                        redraw();
                    }
                });
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each routine resets the matrix and rebuilds it from scale and offsets, so the fields
        // alone decide what is shown.
        switch (mode) {
            case FIT_CENTER_MODE:
                drawFitCenter(canvas);
                break;

            case DRAG_MODE:
                drawScaled(canvas);
                break;

            case PINCH_MODE:
                drawTransformed(canvas);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false on the down event tells Android the view does not want this gesture, so
        // it gets none of the gesture's later events.
        if (bitmap == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing taken when the second finger lands is the baseline for the first
                // pinch move.
                if (event.getPointerCount() == 2) {
                    lastSpacing = pointerSpacing(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouch();
                break;

            // Clearing the anchor when one finger lifts makes the remaining finger's next move
            // re-anchor, so the image does not jump by the distance between the fingers.
            case MotionEvent.ACTION_POINTER_UP:
                deltaX = deltaY = 0;
                lastX = lastY = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    dragTo(event.getX(), event.getY());
                } else if (event.getPointerCount() == 2) {
                    scaleByPinch(event);
                }
                break;
        }

        return true;
    }

    protected void resetTouch() {
        deltaX = deltaY = 0;
        lastX = lastY = -1;
    }

    protected void drawFitCenter(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A bitmap that fits is drawn at natural size and centred, using integer division. For
            // a 200x100 bitmap in a 500x300 view, the offsets are 150 and 100.
            if (height <= viewHeight && width <= viewWidth) {
                scale = 1f;
                offsetY = (viewHeight - height) / 2;
                offsetX = (viewWidth - width) / 2;
                matrix.postTranslate(offsetX, offsetY);
            } else {
                // Scales by the side with the smaller ratio. For a 500x1000 view and a 800x2000
                // bitmap, height wins: scale 0.5 gives 400x1000, offsetX = 50.
                if ((float) viewHeight / height < (float) viewWidth / width) {    //scale by height
                    scale = (float) viewHeight / height;
                    offsetX = (viewWidth - width * scale) / 2;
                    offsetY = 0;
                } else {    //scale by width
                    scale = (float) viewWidth / width;
                    offsetX = 0;
                    offsetY = (viewHeight - height * scale) / 2;
                }
                matrix.postScale(scale, scale);
                matrix.postTranslate(offsetX, offsetY);
            }

            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    protected void dragTo(float positionX, float positionY) {
        mode = DRAG_MODE;

        // Only the first move after a reset anchors here, which gives a zero delta for that event.
        if (lastX == -1 && lastY == -1) {
            lastX = positionX;
            lastY = positionY;
        }

        deltaX = positionX - lastX;
        deltaY = positionY - lastY;

        offsetX += deltaX;
        offsetY += deltaY;
        lastY = positionY;
        lastX = positionX;

        invalidate();
    }

    protected void drawScaled(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    protected void scaleByPinch(MotionEvent event) {
        mode = PINCH_MODE;

        float newSpacing = pointerSpacing(event);
        // The ratio is taken against the previous step, not the gesture start. For example,
        // spacing from 100 to 150 gives 1.5.
        float tempScale = newSpacing / lastSpacing;
        scale *= tempScale;
        float centerX = (event.getX(0) + event.getX(1)) / 2;
        float centerY = (event.getY(0) + event.getY(1)) / 2;
        // Keeps the bitmap point under the pinch centre in place, since new offset = centre -
        // (centre - offset) * ratio. For centre 200, offset 0 and ratio 2, the offset becomes
        // -200, and the point drawn at 200 stays at 200.
        offsetX = centerX - centerX * tempScale + offsetX * tempScale;
        offsetY = centerY - centerY * tempScale + offsetY * tempScale;
        // Storing the new spacing makes the next move scale only by the change since this one.
        lastSpacing = newSpacing;

        invalidate();
    }

    protected void drawTransformed(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    protected float pointerSpacing(MotionEvent event) {
        // Measures only the first two pointers, which is why callers use it when exactly two are
        // down.
        float dX = Math.abs(event.getX(0) - event.getX(1));
        float dY = Math.abs(event.getY(0) - event.getY(1));
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The stored size changes only when the bounds change, and the fit-centre pass reads these
        // values.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }
}
