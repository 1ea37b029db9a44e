// Stand-in for the particle-system library served here as com.c.a.d (obfuscated names kept as called).
package com.c.a;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits up to maxParticles images of one drawable from an edge of a view over the activity's
 * content. Each particle lives timeToLive ms, moves with a random speed and an acceleration, has a
 * random scale and fades out over its last fade ms. Speeds are in px per ms.
 */
public class d {

    private static class Particle {
        float x, y, speedX, speedY, scale;
        long born;
    }

    private final ViewGroup parent;
    private final Bitmap image;
    private final int maxParticles;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float accelerationX, accelerationY;
    private float speedMinX, speedMaxX, speedMinY, speedMaxY;
    private long fadeOutTime;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private float minScale = 1f, maxScale = 1f;
    private ValueAnimator animator;
    private View field;
    private int emitted;
    private long now;

    public d(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.image = toBitmap(activity.getResources().getDrawable(drawableResId));
    }

    /**
     * Any drawable that is not a BitmapDrawable is drawn once into a still bitmap, so an animated
     * drawable gives particles of one frame, where the library animates such particles.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Acceleration in px/ms² along angle degrees (0 = right, 90 = down). */
    public d a(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public d a(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        this.speedMinX = speedMinX;
        this.speedMaxX = speedMaxX;
        this.speedMinY = speedMinY;
        this.speedMaxY = speedMaxY;
        return this;
    }

    public d a(long fadeOutTime, Interpolator interpolator) {
        this.fadeOutTime = fadeOutTime;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public d a(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Emits particlesPerSecond from the gravity edge of emitter (Gravity.BOTTOM, TOP, LEFT, RIGHT;
     * anything else: its centre) for emittingTime ms; the particles then live out their time.
     */
    public void a(View emitter, final int gravity, final int particlesPerSecond, final int emittingTime) {
        a();
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(location);
        parent.getLocationInWindow(parentLocation);
        final int left = location[0] - parentLocation[0];
        final int top = location[1] - parentLocation[1];
        final int width = emitter.getWidth();
        final int height = emitter.getHeight();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Matrix matrix = new Matrix();
        emitted = 0;
        field = new View(parent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (Particle p : particles) {
                    long age = now - p.born;
                    long remaining = timeToLive - age;
                    float alpha = remaining < fadeOutTime ? fadeOutInterpolator.getInterpolation(remaining / (float) fadeOutTime) : 1f;
                    paint.setAlpha((int) (255 * alpha));
                    matrix.setScale(p.scale, p.scale, image.getWidth() / 2f, image.getHeight() / 2f);
                    matrix.postTranslate(p.x + p.speedX * age + accelerationX * age * age / 2 - image.getWidth() / 2f,
                            p.y + p.speedY * age + accelerationY * age * age / 2 - image.getHeight() / 2f);
                    canvas.drawBitmap(image, matrix, paint);
                }
            }
        };
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0f, emittingTime + timeToLive);
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                now = (long) (float) (Float) animation.getAnimatedValue();
                for (int i = particles.size() - 1; i >= 0; i--) {
                    if (now - particles.get(i).born >= timeToLive) particles.remove(i);
                }
                long due = Math.min(now, emittingTime) * particlesPerSecond / 1000;
                while (emitted < due && particles.size() < maxParticles) {
                    emitted++;
                    particles.add(newParticle(now, gravity, left, top, width, height));
                }
                field.invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                a();
            }
        });
        animator.start();
    }

    private Particle newParticle(long now, int gravity, int left, int top, int width, int height) {
        Particle p = new Particle();
        p.born = now;
        p.x = left + width / 2f;
        p.y = top + height / 2f;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: p.y = top; p.x = left + random.nextFloat() * width; break;
            case Gravity.BOTTOM: p.y = top + height; p.x = left + random.nextFloat() * width; break;
        }
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: p.x = left; p.y = top + random.nextFloat() * height; break;
            case Gravity.RIGHT: p.x = left + width; p.y = top + random.nextFloat() * height; break;
        }
        p.speedX = speedMinX + random.nextFloat() * (speedMaxX - speedMinX);
        p.speedY = speedMinY + random.nextFloat() * (speedMaxY - speedMinY);
        p.scale = minScale + random.nextFloat() * (maxScale - minScale);
        return p;
    }

    /** Stops emitting and removes the particles. */
    public void a() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
        if (field != null) {
            parent.removeView(field);
            field = null;
        }
        particles.clear();
    }
}
