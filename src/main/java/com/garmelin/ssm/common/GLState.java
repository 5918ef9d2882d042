/*
 * Holds static drawing state shared by the GL stream views: the texture shader's program and
 * handle ids, a horizontal offset and a drag offset in clip-space units, a video timeout value and
 * an orientation flag. It also provides a helper that builds native float buffers for vertex data.
 */
package com.garmelin.ssm.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLState
{
    static protected final ByteOrder nativeByteOrder = ByteOrder.nativeOrder();
	protected static float offsetX = 0;
	protected static int textureProgram;
	protected static int positionAttrib;
	protected static int texCoordAttrib;
	protected static int textureUniform;
	protected static int modelMatrixUniform;
	protected static float dragOffsetX = 0f;
	protected static float videoTimeout = 60f;
	protected static boolean landscape = false;
	
	public static float getOffsetX ()
	{
		return offsetX;
	}

	public static void setOffsetX (float offsetX)
	{
		GLState.offsetX = offsetX;
	}

	/**
	 * Converts pixels to clip-space units, where the view width spans 2: a 540-pixel drag on a
	 * 1080-pixel view adds 1.0.
	 */
	public static void addOffsetX (float pixelX, float width)
	{
		offsetX += 2*pixelX/width;
	}

	public static void setTextureHandles (int program, int position, int texCoord, int texture, int modelMatrix)
	{
		textureProgram = program;
		positionAttrib = position;
		texCoordAttrib = texCoord;
		textureUniform = texture;
		modelMatrixUniform = modelMatrix;
	}


	public static void setLandscape (boolean landscape)
	{
		GLState.landscape = landscape;
	}

	/**
	 * Uses the same pixel conversion as addOffsetX but replaces the drag offset instead of adding
	 * to it.
	 */
	public static void setDragOffsetX (float pixelX, float width)
	{
		dragOffsetX = 2 * pixelX / width;
	}
    
    protected static FloatBuffer createFloatBuffer (float [] array)
    {
    	// Direct, native-order memory at 4 bytes per float, as GL needs. The position is reset to
    	// 0 after filling so reading starts at the first value.
    	FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(nativeByteOrder).asFloatBuffer();
        ((Buffer) buffer.put (array)).position (0);
        return buffer;
    }
}
