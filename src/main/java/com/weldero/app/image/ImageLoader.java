/*
 * Decodes an image file at reduced size and turns it upright according to its EXIF orientation.
 * loadBitmap wraps decodeSampledBitmap followed by rotateBitmap in an RxJava Observable. It does
 * the work on the io scheduler and delivers the Bitmap on the Android main thread.
 * decodeSampledBitmap reads the bounds first, derives a target height from the requested width,
 * and lets calculateInSampleSize choose the sample factor before the real decode.
 */
package com.weldero.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageLoader {

    /**
     * Nothing is decoded until something subscribes, and each subscription decodes the file again.
     * size is the requested width in pixels.
     */
    public static Observable<Bitmap> loadBitmap(final String path, final int size) {
        //1.create an Observable
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override public Bitmap call() throws Exception {
                return decodeAndRotate();
            }
            
            public Bitmap decodeAndRotate() throws Exception {
                Bitmap bitmap = decodeSampledBitmap(path, size);
                Bitmap rotate = rotateBitmap(path, bitmap);
                // rotateBitmap returns null when the EXIF data cannot be read, and then the
                // unrotated decode is emitted instead.
                if (rotate != null) {
                    return rotate;
                }
                return bitmap;
            }
        })
        //2.perform action in schedulers
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }
    
    public static Bitmap decodeSampledBitmap(String path, int reqSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Keeps the aspect ratio. For a 4000x3000 file and reqSize 1000, size = 1000 / 4000 * 3000
        // = 750.
        int size = (int) (reqSize / (float) width * height);
        options.inSampleSize = calculateInSampleSize(options, reqSize, size);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Returns the smaller of the rounded height and width ratios, or 0 when the image already
     * fits; BitmapFactory treats any value up to 1 as 1 and rounds other values down to a power of
     * two. For 3000x2000 against 1000x666, both ratios round to 3, and the decoder then uses 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 0;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = halfHeight > halfWidth ? halfWidth : halfHeight;
        }

        return inSampleSize;
    }
    
    /**
     * Returns the raw EXIF orientation tag value rather than degrees. If the file cannot be read,
     * the IOException is caught and 0 is returned.
     */
    public static int readExifOrientation(String path) {
        int exifDegree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            exifDegree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifDegree;
    }
    
    /**
     * Returns source unchanged for the normal, undefined and mirrored orientation codes, a new
     * bitmap for the 90, 180 and 270 codes, and null if the EXIF data cannot be read.
     */
    public static Bitmap rotateBitmap(String path, Bitmap source) {
        Bitmap bmp = source;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            float degree = 0f;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270f;
                    break;
                default:
                    break;
            }
            if (degree != 0f) {
                final Matrix matrix = new Matrix();
                // For 90 and 270 degrees the new bitmap's width and height are swapped. The true
                // argument filters the pixels while they are transformed.
                matrix.preRotate(degree);
                bmp = Bitmap.createBitmap(source, 0, 0,
                        source.getWidth(), source.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        }
        return bmp;
    }
}
