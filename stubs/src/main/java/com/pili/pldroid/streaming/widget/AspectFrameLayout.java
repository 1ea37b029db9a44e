// Stand-in for the Pili streaming SDK's AspectFrameLayout (com.pili.pldroid.streaming.widget): the camera preview frame.
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** With no camera behind the stand-in there is no preview ratio to keep: FULL fills the frame. */
public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE { FULL }

    private SHOW_MODE showMode = SHOW_MODE.FULL;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE showMode) {
        this.showMode = showMode;
        requestLayout();
    }
}
