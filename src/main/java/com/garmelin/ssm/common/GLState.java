package com.garmelin.ssm.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLState
{
    static protected final ByteOrder nativeByteOrder = ByteOrder.nativeOrder();
	protected static float offsetX = 0;
	protected static int viewportX;
	protected static int viewportY;
	protected static int viewportWidth;
	protected static int viewportHeight;
	protected static int viewportLayer;
	protected static float pixelScale = 0f;
	protected static float targetFps = 60f;
	protected static boolean renderEnabled = false;
	
	public static float getOffsetX ()
	{
		return offsetX;
	}

	public static void setOffsetX (float offsetX)
	{
		GLState.offsetX = offsetX;
	}

	/**
	 * Turns a pixel distance into the -1..1 coordinate span, which is 2 units wide: 100 px across
	 * an 800 px width adds 0.25.
	 */
	public static void addOffsetX (float pixelX, float width)
	{
		offsetX += 2*pixelX/width;
	}

	public static void setViewport (int x, int y, int width, int height, int layer)
	{
		viewportX = x;
		viewportY = y;
		viewportWidth = width;
		viewportHeight = height;
		viewportLayer = layer;
	}


	public static void setRenderEnabled (boolean enabled)
	{
		renderEnabled = enabled;
	}

	/**
	 * Same pixel-to-span scale as addOffsetX, stored rather than added. A zero width gives an
	 * infinite or NaN float, not an exception.
	 */
	public static void setPixelScale (float pixelX, float width)
	{
		pixelScale = 2 * pixelX / width;
	}
    
    /**
     * Four bytes per float in native order. The position is rewound to 0 so that readers start at
     * the first element.
     */
    protected static FloatBuffer createFloatBuffer (float [] array)
    {
    	FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(nativeByteOrder).asFloatBuffer();
        ((Buffer) buffer.put (array)).position (0);
        return buffer;
    }
}
