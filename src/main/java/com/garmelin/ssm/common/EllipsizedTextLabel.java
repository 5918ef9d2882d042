/*
 * Renders a single-line, left-aligned label as a textured OpenGL quad. layout shortens the text to
 * fit cellWidth through ellipsizeAndRender, then builds the quad at height textSizeY with a width
 * that keeps the bitmap's aspect ratio. draw uploads a texture from the shortened text on every
 * call, draws the six vertices and deletes the texture again. layout must run before draw, because
 * ellipsizedText and vertexBuffer are first built there. A new text from setText takes effect at
 * the next layout.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.garmelin.ssm.util.TextureLoader;

import java.nio.Buffer;

/**
 * A left-aligned label whose layout cuts the text with "..." so it fits within cellWidth.
 */
public class EllipsizedTextLabel extends BaseTextRenderer {
    /**
     * Null until layout has run with non-empty text.
     */
    private String ellipsizedText;

    public EllipsizedTextLabel(Context context, int textColor, String text) {
        super(context);
        this.text = text;
        setAlignAndColor(alignLeft, textColor);
    }

    /**
     * The cut point scales the character count by the width ratio, which assumes equal-width
     * characters. Example: 20 characters measuring 200px with availableWidth 110 gives maxWidth
     * 100, then 20 * 100 / 200 = 10, minus 3 gives 7 characters plus "...". Math.max keeps a very
     * narrow cell from going negative, leaving just "...".
     */
    private void ellipsizeAndRender(float availableWidth) {
        // Empty text leaves the bitmap, textWidth and textHeight as they were.
        if (!text.equals("")) {
            float labelLength = text.length();
            float measuredWidth = strokePaint.measureText(text);
            float maxWidth = availableWidth - 10.0f;

            if (measuredWidth > maxWidth) {
                String substring = text.substring(0, Math.max(0, (int)(labelLength * maxWidth / measuredWidth) - 3));
                ellipsizedText = new StringBuilder(String.valueOf(substring)).append("...").toString();
            } else {
                ellipsizedText = text;
            }

            bitmap = TextureLoader.createTextBitmap(context, ellipsizedText, textPaint, strokePaint);
            textWidth = bitmap.getWidth();
            textHeight = bitmap.getHeight();
        }
    }

    /**
     * Only stores the text; draw keeps showing the old ellipsizedText until layout runs again.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void draw(float[] mvpMatrix, float[] projectionMatrix, boolean isSubItem) {
        if (!text.equals("")) {
            // A first element of -1 means no texture was produced, and nothing is drawn.
            int[] textureInfo = TextureLoader.loadTextTexture(context, this.textureId, ellipsizedText, textPaint, strokePaint);

            if (textureInfo[0] != -1) {
                textureId = textureInfo[0];
                textWidth = textureInfo[1];
                textHeight = textureInfo[2];

                GLES20.glUseProgram(textureProgram);
                Matrix.setIdentityM(mvpMatrix, 0);

                // The label is lifted by largePaddingY only for sub-items while labelsLifted is set.
                if (labelsLifted && isSubItem) {
                    Matrix.translateM(mvpMatrix, 0, 0.0f, largePaddingY, 0.0f);
                }

                ((Buffer) vertexBuffer).position(0);
                // The position attribute reads three floats per vertex from the quad built in
                // layout; the texture coordinates come from the shared two-float unit quad.
                GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionAttrib);

                ((Buffer) unitQuadBuffer).position(0);
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, unitQuadBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(textureUniform, 0);

                // Applied after the optional lift, so the label moves horizontally by offsetX plus
                // dragOffsetX.
                Matrix.translateM(mvpMatrix, 0, offsetX + dragOffsetX, 0.0f, 0.0f);
                // The clone is passed because multiplyMM must not read from the same array it
                // writes into.
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.clone(), 0);
                GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, mvpMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                // The texture is freed right after drawing, so each call uploads it anew; the
                // stale id stays in textureId and is passed back to the loader next time.
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
        }
    }

    public void layout(float startX, float startY) {
        ellipsizeAndRender(cellWidth);

        // Keeps the bitmap's aspect ratio; for example, textSizeY 0.1 with a 200x40 bitmap gives a
        // width of 0.5.
        float textWidthScaled = ((textSizeY * textWidth) / textHeight);

        float left = startX + paddingX;
        float right = left + textWidthScaled;
        // Y grows upward here, so the quad hangs down from startY by paddingY and then by
        // textSizeY.
        float top = startY - paddingY;
        float bottom = top - textSizeY;

        // Two triangles (top-left, bottom-left, top-right and bottom-left, bottom-right,
        // top-right) make up the 6 vertices that draw() sends as GL_TRIANGLES.
        vertexBuffer = createBuffer(new float[]{
                left, top, 0.0f,
                left, bottom, 0.0f,
                right, top, 0.0f,
                left, bottom, 0.0f,
                right, bottom, 0.0f,
                right, top, 0.0f,
        });
    }
}
