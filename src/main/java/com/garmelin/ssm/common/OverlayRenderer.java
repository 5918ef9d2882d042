/*
 * Draws a zoom mini-map: a white box one third of clip space in size near the lower-left corner, a
 * yellow rectangle inside it that the pinch-zoom controller maps to the visible region, and the
 * current scale as text beside it. loadDimensions must run before setScreenSize, because the
 * clip-space values are derived from the pixel margins. All sizes and renderers are static and
 * shared by every instance.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.Matrix;

import com.garmelin.ssm.util.CommonUtil;

public class OverlayRenderer {
    protected static float marginLeft = 0f;
    protected static float marginTop = 0f;
    protected static float marginRight = 0f;
    protected static float itemSpacing = 0f;

    /**
     * Clip-space size of one pixel; for example, a 1000px-wide display gives 0.002.
     */
    protected static float unitX = 0f;
    protected static float unitY = 0f;
    protected static float scaledMarginLeft = 0f;
    protected static float scaledMarginTop = 0f;

    private static final float[] WHITE = new float[] {1f, 1f, 1f, 1f};
    private static final float[] YELLOW = new float[] {1f, 1f, 0f, 1f};

    protected static float baseOffset = 0f;
    protected static float offsetY = 0f;

    private static PinchZoomController zoomController = PinchZoomController.getInstance();
    private static OutlineRenderer outlineRenderer = null;
    private static OutlineRenderer highlightRenderer = null;
    private static TextRenderer scaleTextRenderer = null;

    /**
     * The renderers are static, so only the first instance creates them and later ones reuse them.
     */
    public OverlayRenderer(Context context) {
        if (outlineRenderer == null) {
            outlineRenderer = new OutlineRenderer();
        }
        if (highlightRenderer == null) {
            highlightRenderer = new OutlineRenderer();
        }
        if (scaleTextRenderer == null) {
            scaleTextRenderer = new TextRenderer(context);
        }
    }

    public static void loadDimensions(Context context) {
        marginLeft = CommonUtil.dpToPx(context, 5);
        marginTop = CommonUtil.dpToPx(context, 6);
        marginRight = CommonUtil.dpToPx(context, 12);
        itemSpacing = CommonUtil.dpToPx(context, 47);
        baseOffset = itemSpacing;
    }

    public static void setScreenSize(Context context, int displayWidth, int displayHeight) {
        unitX = 2f / displayWidth;
        unitY = 2f / displayHeight;
        scaledMarginLeft = marginLeft * unitX;
        scaledMarginTop = marginTop * unitY;
        // Converts the 47dp item spacing into the vertical lift used when controls are shown.
        offsetY = baseOffset * unitY;
    }

    public void draw(float[] mvpMatrix, float[] projectionMatrix, boolean controlsVisible) {
        // Mini-map box of a third of clip space, with the zoomed region mapped inside it
        float startX = scaledMarginLeft - 1f;
        // Y = -1 is the bottom of clip space. On a 1000x1000 display with a 5px margin, startX is
        // -0.99 and endX is about -0.657.
        float startY = scaledMarginTop + 0.33333334f - 1f;
        float endX = startX + 0.33333334f;
        float endY = startY - 0.33333334f;

        float[] mappedCoords = zoomController.mapRect(startX, startY, endX, endY);

        Matrix.setIdentityM(mvpMatrix, 0);
        // Only when controls are visible is the whole overlay lifted by offsetY.
        if (controlsVisible) {
            Matrix.translateM(mvpMatrix, 0, 0f, offsetY, 0f);
        }
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.clone(), 0);

        outlineRenderer.draw(mvpMatrix, startX, startY, endX, endY, WHITE);
        // The yellow rectangle uses the mapped coordinates in left, top, right, bottom order.
        highlightRenderer.draw(mvpMatrix, mappedCoords[0], mappedCoords[1], mappedCoords[2], mappedCoords[3], YELLOW);

        // Places the scale text just right of the box and slightly above its lower edge.
        float textX = endX + unitX * marginTop;
        float textY = endY + unitY * marginRight;
        scaleTextRenderer.drawText(mvpMatrix, projectionMatrix, zoomController.getScale(), textX, textY);
    }
}
