/*
 * Draws a rectangle outline as four GL_LINES segments with a shader program whose handles are
 * shared statically. setHandles must be called before any draw. Each draw rebuilds the vertex
 * buffer from the given corners and then sets the colour and matrix uniforms.
 */
package com.garmelin.ssm.common;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OutlineRenderer {
    private static int programHandle;
    private static int colorUniform;
    private static int positionAttr;
    private static int matrixUniform;
    private static final ByteOrder NATIVE_ORDER = ByteOrder.nativeOrder();
    private FloatBuffer vertexBuffer;

    /**
     * Four bytes per float, in a direct buffer in native order as GL client-side arrays need. The
     * position is reset so GL reads from the first float.
     */
    private static FloatBuffer toFloatBuffer(float[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 4);
        byteBuffer.order(NATIVE_ORDER);
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(data);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * Static, so one call sets the program for every instance.
     */
    public static void setHandles(int program, int position, int color, int matrix) {
        programHandle = program;
        positionAttr = position;
        colorUniform = color;
        matrixUniform = matrix;
    }

    /**
     * The eight vertices form four separate segment pairs: left edge, bottom, right edge and top.
     * color is an RGBA array read from index 0, and lines are drawn 3 pixels wide.
     */
    public void draw(float[] mvpMatrix, float left, float top, float right, float bottom, float[] color) {
        vertexBuffer = toFloatBuffer(new float[]{
                left, top, 0.0f,
                left, bottom, 0.0f,
                left, bottom, 0.0f,
                right, bottom, 0.0f,
                right, bottom, 0.0f,
                right, top, 0.0f,
                right, top, 0.0f,
                left, top, 0.0f,
        });

        GLES20.glUseProgram(programHandle);

        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionAttr, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);

        GLES20.glUniform4fv(colorUniform, 1, color, 0);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvpMatrix, 0);

        GLES20.glLineWidth(3.0f);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);
    }
}
