/*
 * Keeps one shared zoom state, reached through getInstance, for panning and pinch-zooming a view.
 * onTouchEvent routes down, move and up events: down anchors the first pointer, move pans or
 * pinches depending on the pointer count, and up stops tracking. zoomIn and zoomOut step the scale
 * by 0.5 within 1 to 16 and resize zoomFrame from it. setDisplaySize must be called before
 * pinching, since the pinch divides by the display diagonal. mapRect and getTextureBuffer expose
 * the frames to renderers.
 */
package com.garmelin.ssm.common;

import android.util.Log;
import android.view.MotionEvent;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Turns one-finger drags into pans and two-finger pinches into resizes of zoomFrame against
 * viewFrame. After each pinch, scale is read back from zoomFrame.getWidthRatio(viewFrame).
 */
public class PinchZoomController {
    /**
     * Created on first request and shared, for example with OverlayRenderer.
     */
    private static PinchZoomController instance = null;
    private static String TAG = PinchZoomController.class.getName();

    private static final ByteOrder NATIVE_ORDER = ByteOrder.nativeOrder();

    private float scale;
    private boolean touching;
    /**
     * Set on every touch down, so the first two-finger move records the starting finger distance.
     */
    private boolean needsBaseSpan;
    /**
     * After any two-finger move, the next one-finger move only re-anchors its start point, so
     * lifting one finger does not make the view jump.
     */
    private boolean skipNextMove;
    private float[] touchX;
    private float[] touchY;
    private float baseSpan;
    private float displayWidth;
    private float displayHeight;
    /**
     * Zero until setDisplaySize; a pinch before then divides by zero.
     */
    private float displayDiagonal;
    private float panX;
    private float panY;
    private boolean inverted;
    private ZoomBounds viewFrame;
    private ZoomBounds zoomFrame;

    public static PinchZoomController getInstance() {
        if (instance == null) {
            instance = new PinchZoomController();
        }
        return instance;
    }

    public PinchZoomController() {
        scale = 1.0f;
        touching = false;
        needsBaseSpan = false;
        skipNextMove = false;

        touchX = new float[2];
        touchY = new float[2];

        baseSpan = 0.0f;
        displayWidth = 0.0f;
        displayHeight = 0.0f;
        displayDiagonal = 0.0f;

        panX = 0.0f;
        panY = 0.0f;
        inverted = false;

        viewFrame = new ZoomBounds();
        zoomFrame = new ZoomBounds();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    private void onTouchDown(MotionEvent touchEvent) {
        touching = true;
        needsBaseSpan = true;
        touchX[0] = touchEvent.getX(0);
        touchY[0] = touchEvent.getY(0);
    }

    private void onTouchMove(MotionEvent touchEvent) {
        if (!touching) {
            return;
        }
        int count = touchEvent.getPointerCount();
        switch (count) {
            case 1:
                if (skipNextMove) {
                    touchX[0] = touchEvent.getX(0);
                    touchY[0] = touchEvent.getY(0);
                    skipNextMove = false;
                    return;
                }

                // The delta is truncated to whole pixels, negated when inverted and then
                // multiplied by scale. For example, a 3.7px drag at scale 2 becomes 3 and then 6.
                panX = (int) ((touchEvent.getX(0) - touchX[0])) * (inverted ? -1 : 1);
                panY = (int) ((touchEvent.getY(0) - touchY[0])) * (inverted ? -1 : 1);

                panX *= scale;
                panY *= scale;

                zoomFrame.pan(panX, panY, viewFrame);

                // Re-anchors the point so each move applies only the change since the previous
                // event.
                touchX[0] = touchEvent.getX(0);
                touchY[0] = touchEvent.getY(0);
                break;

            case 2:
                skipNextMove = true;

                for (int idx = 0; idx < count; idx++) {
                    touchX[idx] = touchEvent.getX(idx);
                    touchY[idx] = touchEvent.getY(idx);
                }

                if (needsBaseSpan) {
                    baseSpan = distance(touchX[0], touchY[0], touchX[1], touchY[1]);
                    needsBaseSpan = false;
                }

                float span = distance(touchX[0], touchY[0], touchX[1], touchY[1]);
                // Example: the span grows from 100 to 120 at scale 1, so diff is 20. On an 800x600
                // display with diagonal 1000, that splits into dx 16 and dy 12.
                float diff = (span - baseSpan) * scale;

                // Split the span change along the display diagonal
                float dx = displayWidth * diff / displayDiagonal;
                float dy = displayHeight * diff / displayDiagonal;

                zoomFrame.clampZoom(dx, dy, viewFrame);
                // The scale is read back from the frames rather than accumulated, so it matches
                // whatever clampZoom allowed.
                scale = zoomFrame.getWidthRatio(viewFrame);

                // Moving the base forward makes the next move measure only the incremental change.
                baseSpan = span;
                break;
        }
    }

    private void applyZoom() {
        zoomFrame.zoom(scale, viewFrame);
    }



    public void setDisplaySize(int displayWidth, int displayHeight) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.displayDiagonal = (float)Math.sqrt(displayWidth * displayWidth + displayHeight * displayHeight);

        viewFrame.setSize(displayWidth, displayHeight);

        // At scale 1 the zoom frame snaps back to the full display. At any other scale, the
        // current zoom is reapplied to the new size.
        if (scale == 1.0f) {
            Log.d(TAG, String.format("[setDisplaySize] reset pinchedFrame %dx%d", displayWidth, displayHeight));
            zoomFrame.setSize(displayWidth, displayHeight);
        } else {
            applyZoom();
        }
    }

    /**
     * Actions other than down, up and move are ignored; a second finger is recognised only through
     * the pointer count of move events.
     */
    public void onTouchEvent(MotionEvent touchEvent) {
        switch (touchEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(touchEvent);
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(touchEvent);
                break;
        }
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Maps the rectangle through the relation between viewFrame and zoomFrame; OverlayRenderer
     * reads the result as left, top, right, bottom.
     */
    public float[] mapRect(float left, float top, float right, float bottom) {
        return ZoomBounds.mapCoordinates(new float[] {left, top, right, bottom}, viewFrame, zoomFrame);
    }

    /**
     * Restores scale 1, clears inversion and sizes both frames to the stored display; touch
     * tracking flags are left as they are.
     */
    public void reset() {
        scale = 1.0f;
        inverted = false;
        viewFrame.setSize(displayWidth, displayHeight);
        zoomFrame.setSize(displayWidth, displayHeight);
    }

    public float getScale() {
        return scale;
    }


    public void zoomIn() {
        // Example: 15.8 becomes 16, and from 1.3 zoomOut gives 1.0.
        scale = Math.min(16.0f, scale + 0.5f);
        applyZoom();
    }

    public void zoomOut() {
        scale = Math.max(1.0f, scale - 0.5f);
        applyZoom();
    }

    public FloatBuffer getTextureBuffer() {
        return ZoomBounds.createTextureBuffer(viewFrame, zoomFrame);
    }
}
