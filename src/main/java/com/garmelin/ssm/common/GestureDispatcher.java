package com.garmelin.ssm.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Records the last gesture kind (1 down, 2 long press, 3 double tap, 4 scroll, 5 confirmed tap)
 * and reports it for the item at position.
 */
public class GestureDispatcher extends GestureDetector.SimpleOnGestureListener {

    private ValueListener handler;
    /**
     * Set by the owner; it is the index passed to every handler callback.
     */
    private int position;
    private int gestureState;

    public GestureDispatcher(ValueListener listener) {
        super();
        this.handler = null;
        this.position = 0;
        this.gestureState = 0;
        this.handler = listener;
        this.position = 0;
    }

    public void reset() {
        this.gestureState = 0;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        this.gestureState = 3;
        if(this.handler != null) {
            this.handler.onModeChanged(this.position);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        this.gestureState = 1;
        if(this.handler != null) {
            this.handler.onPageChanged(this.position);
        }

        // Returning true from onDown is needed for GestureDetector to deliver the later tap,
        // scroll and long-press events.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        this.gestureState = 2;
        if(this.handler != null) {
            this.handler.onItemSelected(this.position);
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
        if(this.handler != null) {
            this.handler.onStateChanged(this.position);
        }

        return true;
    }
}
