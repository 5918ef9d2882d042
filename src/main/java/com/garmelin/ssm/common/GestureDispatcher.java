package com.garmelin.ssm.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Records the last gesture kind (1 down, 2 long press, 3 double tap, 4 scroll, 5 confirmed tap)
 * and reports it for the view with viewId.
 */
public class GestureDispatcher extends GestureDetector.SimpleOnGestureListener {

    private GestureListener listener;
    /**
     * Set by the owner; it is the view id passed to every listener callback.
     */
    private int viewId;
    private int gestureState;

    public GestureDispatcher(GestureListener listener) {
        super();
        this.viewId = 0;
        this.gestureState = 0;
        this.listener = listener;
    }

    public void reset() {
        this.gestureState = 0;
    }

    public void setViewId(int id) {
        this.viewId = id;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        this.gestureState = 3;
        if(this.listener != null) {
            this.listener.onDoubleTap(this.viewId);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        this.gestureState = 1;
        if(this.listener != null) {
            this.listener.onTouchDown(this.viewId);
        }

        // Returning true from onDown is needed for GestureDetector to deliver the later tap,
        // scroll and long-press events.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        this.gestureState = 2;
        if(this.listener != null) {
            this.listener.onLongPress(this.viewId);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll only updates the state; the handler is not told.
        this.gestureState = 4;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        this.gestureState = 5;
        if(this.listener != null) {
            this.listener.onSingleTap(this.viewId);
        }

        return true;
    }
}
