/*
 * ScrollView that shows each touch event it dispatches to an optional GestureDetector before
 * normal scrolling and child dispatch run; the detector can be attached or swapped at any time
 * through the setter.
 */
package com.pelnemex.workshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.mGestureDetector = gestureDetector;
    }

    public GestureScrollView(Context context) {
        super(context);
    }

    public GestureScrollView(
            Context context, AttributeSet attrs, int defStyle
    ) {
        super(context, attrs, defStyle);
    }

    public GestureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is discarded, so gestures never consume the event. Without a
        // detector this behaves as a plain ScrollView.
        if (mGestureDetector != null)
            mGestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }
}
