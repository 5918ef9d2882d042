package com.garmelin.ssm.common;

/**
 * Gesture callbacks from GestureDispatcher, each passed the id of the touched view as a plain int.
 */
public interface GestureListener {
    public abstract void onTouchDown(int viewId);

    public abstract void onSingleTap(int viewId);

    public abstract void onDoubleTap(int viewId);

    public abstract void onLongPress(int viewId);
}
