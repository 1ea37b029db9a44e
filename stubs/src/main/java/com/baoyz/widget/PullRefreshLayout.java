// Stand-in for baoyz PullRefreshLayout: a pull-to-refresh container around one scrolling child.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pulling the child down from its top past the trigger distance starts a refresh: the child stays
 * moved down with a spinner above it and the listener is called. setRefreshing(false) moves it
 * back.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // A plain indeterminate ProgressBar serves as the spinner, where the library draws its
        // refresh indicator with its own drawables.
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refresh state without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The child jumps straight to the new offset with no animation, where the library animates
        // it back to its start.
        moveTarget(refreshing ? triggerDistance : 0);
    }

    /** The child that scrolls: the first one that is not the spinner. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }

    private void moveTarget(float offset) {
        View target = target();
        if (target != null) target.setTranslationY(offset);
        spinner.setVisibility(offset > 0 ? VISIBLE : GONE);
        spinner.setAlpha(Math.min(1f, offset / triggerDistance));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int size = MeasureSpec.makeMeasureSpec(triggerDistance * 3 / 4, MeasureSpec.EXACTLY);
        spinner.measure(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (r - l - spinner.getMeasuredWidth()) / 2;
        int top = getPaddingTop() + (triggerDistance - spinner.getMeasuredHeight()) / 2;
        spinner.layout(left, top, left + spinner.getMeasuredWidth(), top + spinner.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) dragging = true;
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        float offset = Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTarget(Math.min(offset, triggerDistance * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance;
                setRefreshing(trigger);
                if (trigger && listener != null) listener.onRefresh();
                return true;
        }
        return false;
    }
}
