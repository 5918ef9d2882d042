/*
 * Tracks a zoomed rectangle against a reference rectangle and keeps it at least as large as the
 * reference and covering it when panned or resized by clampZoom. createTextureBuffer turns the
 * pair into texture coordinates, and mapCoordinates stretches a quad's corners the same way. zoom
 * and setSize set the size directly with no edge clamping, so pan or clampZoom bring the edges
 * back against the reference.
 */
package com.garmelin.ssm.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ZoomBounds
{
    private static final ByteOrder NATIVE_ORDER = ByteOrder.nativeOrder();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;

    /**
     * Each edge is expressed as a fraction of the reference. With a reference of 0..100 by 0..50
     * and bounds of 25..75 by 10..40, u runs from 0.25 to 0.75 and v from 0.2 to 0.8. The six
     * pairs form two triangles, and the buffer is direct and in native byte order as GL vertex
     * attributes need.
     */
    public static FloatBuffer createTextureBuffer(ZoomBounds bounds, ZoomBounds reference)
    {
        float offsetX = -reference.left;
        float offsetY = -reference.top;
        float scaleX = 1.0F / reference.width;
        float scaleY = 1.0F / reference.height;
        float leftU = (bounds.left + offsetX) * scaleX;
        float rightU = scaleX * (offsetX + bounds.right);
        float topV = scaleY * (bounds.top + offsetY);
        float bottomV = scaleY * (offsetY + bounds.bottom);
        float[] coords = new float[] { leftU, topV, leftU, bottomV, rightU, topV, leftU, bottomV, rightU, bottomV, rightU, topV };
        FloatBuffer buffer = ByteBuffer.allocateDirect(4 * coords.length).order(NATIVE_ORDER).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }

    /**
     * coordinates holds the top-left x0, y0 and bottom-right x1, y1, with y0 above y1. With
     * corners -1, 1, 1, -1, a reference 0..100 wide and bounds -50..150, unitX is 0.02, so x0
     * becomes -2 and x1 becomes 2.
     */
    public static float[] mapCoordinates(float[] coordinates, ZoomBounds bounds, ZoomBounds reference)
    {
        float x0 = coordinates[0];
        float y0 = coordinates[1];
        float x1 = coordinates[2];
        float y1 = coordinates[3];
        float unitX = (x1 - x0) / reference.width;
        float unitY = (y0 - y1) / reference.height;
        float x0Mapped = x0 + unitX * (bounds.left - reference.left);
        float y0Mapped = y0 - unitY * (bounds.top - reference.top);
        float x1Mapped = x1 - unitX * (reference.right - bounds.right);
        float y1Mapped = y1 + unitY * (reference.bottom - bounds.bottom);
        float[] mapped = new float[4];
        mapped[0] = x0Mapped;
        mapped[1] = y0Mapped;
        mapped[2] = x1Mapped;
        mapped[3] = y1Mapped;
        return mapped;
    }

    public float getWidthRatio(ZoomBounds reference)
    {
        return this.width / reference.width;
    }

    /**
     * Places the rectangle at the origin, so right and bottom equal the size.
     */
    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
        this.top = 0.0F;
        this.left = 0.0F;
        this.right = width;
        this.bottom = height;
    }

    /**
     * Each delta is cut so left and top never move past the reference's left and top, and right
     * and bottom never move inside its right and bottom. With left -10, reference left 0 and dx
     * 30, dx is cut to 10 and left lands on 0.
     */
    public void pan(float dx, float dy, ZoomBounds reference)
    {
        if (dx + this.left > reference.left)
            dx = reference.left - this.left;
        if (dx + this.right < reference.right)
            dx = reference.right - this.right;
        if (dy + this.top > reference.top)
            dy = reference.top - this.top;
        if (dy + this.bottom < reference.bottom)
            dy = reference.bottom - this.bottom;
        this.left = (dx + this.left);
        this.top = (dy + this.top);
        this.right = (dx + this.right);
        this.bottom = (dy + this.bottom);
    }

    /**
     * The new size is factor times the reference size, grown equally on both sides so the centre
     * stays put. With a factor of 2, a reference width of 100 and a current width of 100, each
     * side moves out by 50.
     */
    public void zoom(float factor, ZoomBounds reference)
    {
        float newWidth = factor * reference.width;
        float newHeight = factor * reference.height;
        float growX = 0.5F * (newWidth - this.width);
        float growY = 0.5F * (newHeight - this.height);
        this.width = newWidth;
        this.height = newHeight;
        this.left -= growX;
        this.top -= growY;
        this.right = (growX + this.right);
        this.bottom = (growY + this.bottom);
    }

    public void clampZoom(float dx, float dy, ZoomBounds reference)
    {
        float newWidth = this.width + dx;
        float newHeight = this.height + dy;
        // size is limited to 16 times the bounds and may not shrink below them
        if ((newWidth > 16.0F * reference.width) || (newHeight > 16.0F * reference.height))
        {
            dx = reference.width * 16.0F - this.width;
            dy = reference.height * 16.0F - this.height;
        }
        else if ((newWidth < reference.width) || (newHeight < reference.height))
        {
            dy = 0.0F;
            dx = 0.0F;
        }
        // half of the growth goes to each edge, shifted so the edges stay outside the bounds
        float rightGrow = 0.5F * dx;
        float bottomGrow = 0.5F * dy;
        // If half the change would pull left inside the reference, left is moved exactly onto it
        // and the rest goes to the right. With a reference of 0..100, a rectangle of -5..115 and
        // dx -20, left grows by -5 and right by -15, ending at 0..100.
        float leftGrow;
        if (this.left - rightGrow > reference.left)
        {
            leftGrow = this.left - reference.left;
            rightGrow = dx - leftGrow;
        }
        else
        {
            leftGrow = rightGrow;
        }
        if (this.right + rightGrow < reference.right)
        {
            rightGrow = reference.right - this.right;
            leftGrow = dx - rightGrow;
        }
        float topGrow;
        if (this.top - bottomGrow > reference.top)
        {
            topGrow = this.top - reference.top;
            bottomGrow = dy - topGrow;
        }
        else
        {
            topGrow = bottomGrow;
        }
        if (this.bottom + bottomGrow < reference.bottom)
        {
            bottomGrow = reference.bottom - this.bottom;
            topGrow = dy - bottomGrow;
        }
        this.left -= leftGrow;
        this.top -= topGrow;
        this.right = (rightGrow + this.right);
        this.bottom = (bottomGrow + this.bottom);
        this.width = (dx + this.width);
        this.height = (dy + this.height);
    }
}
