package com.garmelin.ssm.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Axis-aligned rectangle that keeps width and height next to its edges. Most methods measure
 * against a second, reference bounds.
 */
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
     * Expresses this rectangle's edges in the reference's space, scaled so the reference spans
     * 0..1. Example: reference 0..200 wide and this rectangle 50..150 gives u from 0.25 to 0.75.
     * The six pairs form two triangles. The buffer is direct and native-order so GL can read it,
     * and it is rewound to 0 so GL reads from the start.
     */
    public static FloatBuffer createTextureBuffer(ZoomBounds paramZoomBounds1, ZoomBounds paramZoomBounds2)
    {
        float f1 = -paramZoomBounds2.left;
        float f2 = -paramZoomBounds2.top;
        float f3 = 1.0F / paramZoomBounds2.width;
        float f4 = 1.0F / paramZoomBounds2.height;
        float f5 = (paramZoomBounds1.left + f1) * f3;
        float f6 = f3 * (f1 + paramZoomBounds1.right);
        float f7 = f4 * (paramZoomBounds1.top + f2);
        float f8 = f4 * (f2 + paramZoomBounds1.bottom);
        float[] arrayOfFloat = new float[] { f5, f7, f5, f8, f6, f7, f5, f8, f6, f8, f6, f7 };
        FloatBuffer localFloatBuffer = ByteBuffer.allocateDirect(4 * arrayOfFloat.length).order(NATIVE_ORDER).asFloatBuffer();
        localFloatBuffer.put(arrayOfFloat).position(0);
        return localFloatBuffer;
    }

    /**
     * The coordinate array holds x0, y0, x1, y1 for the reference, with y growing upward. Example:
     * coordinates {-1, 1, 1, -1} with reference 0..100 and a left edge of 25 give x0 = -1 + 0.02 *
     * 25 = -0.5.
     */
    public static float[] mapCoordinates(float[] paramArrayOfFloat, ZoomBounds paramZoomBounds1, ZoomBounds paramZoomBounds2)
    {
        float f1 = paramArrayOfFloat[0];
        float f2 = paramArrayOfFloat[1];
        float f3 = paramArrayOfFloat[2];
        float f4 = paramArrayOfFloat[3];
        float f5 = (f3 - f1) / paramZoomBounds2.width;
        float f6 = (f2 - f4) / paramZoomBounds2.height;
        float f7 = f1 + f5 * (paramZoomBounds1.left - paramZoomBounds2.left);
        float f8 = f2 - f6 * (paramZoomBounds1.top - paramZoomBounds2.top);
        float f9 = f3 - f5 * (paramZoomBounds2.right - paramZoomBounds1.right);
        float f10 = f4 + f6 * (paramZoomBounds2.bottom - paramZoomBounds1.bottom);
        float[] arrayOfFloat = new float[4];
        arrayOfFloat[0] = f7;
        arrayOfFloat[1] = f8;
        arrayOfFloat[2] = f9;
        arrayOfFloat[3] = f10;
        return arrayOfFloat;
    }

    public float getWidthRatio(ZoomBounds paramZoomBounds)
    {
        return this.width / paramZoomBounds.width;
    }

    public void setSize(float paramFloat1, float paramFloat2)
    {
        this.width = paramFloat1;
        this.height = paramFloat2;
        this.top = 0.0F;
        this.left = 0.0F;
        this.right = paramFloat1;
        this.bottom = paramFloat2;
    }

    /**
     * Clamps the move so this rectangle keeps covering the reference. Example: left -10, reference
     * left 0, dx 30 clamps dx to 10.
     */
    public void pan(float paramFloat1, float paramFloat2, ZoomBounds paramZoomBounds)
    {
        if (paramFloat1 + this.left > paramZoomBounds.left)
            paramFloat1 = paramZoomBounds.left - this.left;
        if (paramFloat1 + this.right < paramZoomBounds.right)
            paramFloat1 = paramZoomBounds.right - this.right;
        if (paramFloat2 + this.top > paramZoomBounds.top)
            paramFloat2 = paramZoomBounds.top - this.top;
        if (paramFloat2 + this.bottom < paramZoomBounds.bottom)
            paramFloat2 = paramZoomBounds.bottom - this.bottom;
        this.left = (paramFloat1 + this.left);
        this.top = (paramFloat2 + this.top);
        this.right = (paramFloat1 + this.right);
        this.bottom = (paramFloat2 + this.bottom);
    }

    /**
     * Sets the size to factor times the reference size, grown evenly around the current centre.
     * Example: width 100, factor 2 moves left back by 50 and right out by 50.
     */
    public void zoom(float paramFloat, ZoomBounds paramZoomBounds)
    {
        float f1 = paramFloat * paramZoomBounds.width;
        float f2 = paramFloat * paramZoomBounds.height;
        float f3 = 0.5F * (f1 - this.width);
        float f4 = 0.5F * (f2 - this.height);
        this.width = f1;
        this.height = f2;
        this.left -= f3;
        this.top -= f4;
        this.right = (f3 + this.right);
        this.bottom = (f4 + this.bottom);
    }

    /**
     * Example: reference width 100, current width 1500 and dx 200 gives 1700, which exceeds 1600,
     * so dx becomes 100. Hitting either limit resets both dx and dy.
     */
    public void clampZoom(float paramFloat1, float paramFloat2, ZoomBounds paramZoomBounds)
    {
        float f1 = this.width + paramFloat1;
        float f2 = this.height + paramFloat2;
        // size is limited to 16 times the bounds and may not shrink below them
        if ((f1 > 16.0F * paramZoomBounds.width) || (f2 > 16.0F * paramZoomBounds.height))
        {
            paramFloat1 = paramZoomBounds.width * 16.0F - this.width;
            paramFloat2 = paramZoomBounds.height * 16.0F - this.height;
        }
        else if ((f1 < paramZoomBounds.width) || (f2 < paramZoomBounds.height))
        {
            paramFloat2 = 0.0F;
            paramFloat1 = 0.0F;
        }
        // half of the growth goes to each edge, shifted so the edges stay outside the bounds
        float f3 = 0.5F * paramFloat1;
        float f4 = 0.5F * paramFloat2;
        float f5;
        if (this.left - f3 > paramZoomBounds.left)
        {
            f5 = this.left - paramZoomBounds.left;
            f3 = paramFloat1 - f5;
        }
        else
        {
            f5 = f3;
        }
        if (this.right + f3 < paramZoomBounds.right)
        {
            f3 = paramZoomBounds.right - this.right;
            f5 = paramFloat1 - f3;
        }
        float f6;
        if (this.top - f4 > paramZoomBounds.top)
        {
            f6 = this.top - paramZoomBounds.top;
            f4 = paramFloat2 - f6;
        }
        else
        {
            f6 = f4;
        }
        if (this.bottom + f4 < paramZoomBounds.bottom)
        {
            f4 = paramZoomBounds.bottom - this.bottom;
            f6 = paramFloat2 - f4;
        }
        this.left -= f5;
        this.top -= f6;
        this.right = (f3 + this.right);
        this.bottom = (f4 + this.bottom);
        this.width = (paramFloat1 + this.width);
        this.height = (paramFloat2 + this.height);
    }
}
