/*
 * Draws a rotating textured disc centred in one cell of a square grid. Each instance builds its
 * own triangle-fan buffers once. The texture id, angle and timer are static, so every instance
 * shares one rotation, and loadTexture must run before drawing or texture 0 is bound. Each
 * advanceRotation call adds 12 degrees at most once per 0.025 s timer interval, and resets the
 * timer when it does.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.garmelin.ssm.R;
import com.garmelin.ssm.util.ElapsedTimer;
import com.garmelin.ssm.util.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpinnerRenderer extends GLState {

    private static ElapsedTimer spinTimer;
    private static float rotationAngle;
    private static int spinnerTexture;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    static {
        SpinnerRenderer.rotationAngle = 0f;
        SpinnerRenderer.spinnerTexture = 0;
        SpinnerRenderer.spinTimer = new ElapsedTimer();
    }

    public SpinnerRenderer() {
        super();
        // triangle fan: center point plus 13 points around the unit circle
        float[] vertices = new float[14 * 3];
        float[] texCoords = new float[14 * 2];
        vertices[0] = 0f;
        vertices[1] = 0f;
        vertices[2] = 0f;
        texCoords[0] = 0.5f;
        texCoords[1] = 0.5f;

        int i;
        for(i = 0; i < 13; ++i) {
            // Rim points start at angle 0 on the positive x axis and step by a constant angle per
            // index.
            vertices[(i + 1) * 3 + 0] = (float)Math.cos(i * 0.5235987755982988);
            vertices[(i + 1) * 3 + 1] = (float)Math.sin(i * 0.5235987755982988);
            vertices[(i + 1) * 3 + 2] = 0f;
            // Maps x and y from -1..1 to 0..1, with y flipped so the disc's top samples v 0. For
            // example, rim point (1, 0) gets texture coordinates (1, 0.5).
            texCoords[(i + 1) * 2 + 0] = vertices[(i + 1) * 3 + 0] / 2f + 0.5f;
            texCoords[(i + 1) * 2 + 1] = 0.5f - vertices[(i + 1) * 3 + 1] / 2f;
        }

        // Each float is 4 bytes in a direct buffer of native order, and position 0 rewinds it for
        // glVertexAttribPointer.
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(vertices).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(texCoords).position(0);
    }

    public static void loadTexture(Context context) {
        SpinnerRenderer.spinnerTexture = TextureLoader.loadTexture(context, R.drawable.progress)[0];
    }

    public static float advanceRotation() {
        // Only one 12-degree step is added per call, however long the gap. A 0.1 s pause between
        // frames still advances just 12 degrees.
        if(SpinnerRenderer.spinTimer.getElapsedSeconds() > 0.025F) {
            SpinnerRenderer.rotationAngle += 12F;
            SpinnerRenderer.spinTimer.reset();
        }

        // Exact equality works because the angle starts at 0 and grows only in whole steps of 12,
        // which floats hold exactly. It reaches 360 after 30 steps.
        if(SpinnerRenderer.rotationAngle == 360F) {
            SpinnerRenderer.rotationAngle = 0F;
        }

        return SpinnerRenderer.rotationAngle;
    }

    public void drawSpinnerItem(float[] modelMatrix, float[] projMatrix, int index, int columns) {
        GLES20.glUseProgram(GLState.textureProgram);
        // With one column the spinner always sits in the single cell, whatever index was passed.
        if(columns == 1) {
            index = 0;
        }

        int row = index / columns;
        // Maps the column to its NDC centre. With columns 2 and index 3, the row is 1 and centerX
        // = 3/2 - 1 = 0.5.
        float centerX = (((float)(index % columns * 2 + 1))) / ((float)columns) - 1F;
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(GLState.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(GLState.positionAttrib);
        this.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(GLState.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(GLState.texCoordAttrib);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, SpinnerRenderer.spinnerTexture);
        GLES20.glUniform1i(GLState.textureUniform, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, GLState.dragOffsetX, 0F, 0F);
        // The row centre in y is 1 - (2·row + 1)/columns. Continuing the example, row 1 of 2 gives
        // -0.5, the lower half.
        Matrix.translateM(modelMatrix, 0, centerX, 1F - ((float)(row * 2 + 1)) / ((float)columns), 0F);
        // Shrinks the unit-radius fan to 0.1 by 0.13 NDC units.
        Matrix.scaleM(modelMatrix, 0, 0.1F, 0.13F, 1F);
        // Rotating about -z makes increasing angles turn clockwise when viewed from +z.
        Matrix.rotateM(modelMatrix, 0, SpinnerRenderer.advanceRotation(), 0F, 0F, -1F);
        // A clone is passed because multiplyMM needs a result array that does not overlap its
        // inputs.
        Matrix.multiplyMM(modelMatrix, 0, projMatrix, 0, modelMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(GLState.modelMatrixUniform, 1, false, modelMatrix, 0);
        // A triangle fan over centre plus 13 rim points.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 14);
    }
}
