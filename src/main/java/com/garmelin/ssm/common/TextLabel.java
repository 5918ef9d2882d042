/*
 * Draws a second, smaller label line beneath the title row as a textured quad. layout builds the
 * bitmap from the stored text and places a quad of height smallTextSizeY exactly where an
 * EllipsizedTextLabel quad with the same start would end. drawText then draws whatever string the
 * caller passes, uploading and deleting a texture on each call. Until layout has built
 * vertexBuffer, drawText does nothing.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.garmelin.ssm.util.TextureLoader;

import java.nio.Buffer;

public class TextLabel extends BaseTextRenderer {

    public TextLabel(Context context, String text, int textColor) {
        super(context);
        this.text = text;
        setAlignAndColor(alignLeft, textColor);
    }

    /**
     * The quad keeps the width that layout computed from the stored text, so newText is stretched
     * or squeezed to fit it.
     */
    public void drawText(float[] mvpMatrix, float[] projectionMatrix, String newText) {
        if (vertexBuffer == null) {
            return;
        }
        // Only the texture id is kept; -1 means loading failed and nothing is drawn.
        this.textureId = TextureLoader.loadTextTexture(context, this.textureId, newText, textPaint, strokePaint)[0];

        if (this.textureId != -1) {
            GLES20.glUseProgram(this.textureProgram);

            Matrix.setIdentityM(mvpMatrix, 0);

            // Unlike EllipsizedTextLabel, labelsLifted lifts this label whether or not it is a
            // sub-item.
            if (this.labelsLifted) {
                Matrix.translateM(mvpMatrix, 0, 0.0f, largePaddingY, 0.0f);
            }

            ((Buffer) vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(this.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);

            ((Buffer) unitQuadBuffer).position(0);
            GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, unitQuadBuffer);
            GLES20.glEnableVertexAttribArray(this.texCoordAttrib);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            GLES20.glUniform1i(this.textureUniform, 0);

            Matrix.translateM(mvpMatrix, 0, this.offsetX + this.dragOffsetX, 0.0f, 0.0f);
            // The clone is passed because multiplyMM must not read from the same array it writes
            // into.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.clone(), 0);
            GLES20.glUniformMatrix4fv(this.modelMatrixUniform, 1, false, mvpMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            // The texture is freed right after drawing, so the next call uploads newText again.
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
    }

    public void layout(float startX, float startY) {
        bitmap = TextureLoader.createTextBitmap(context, text, textPaint, strokePaint);
        textWidth = bitmap.getWidth();
        textHeight = bitmap.getHeight();

        // Example: a 120x30 bitmap with smallTextSizeY 0.05 gives a width of 0.2.
        float textWidthScaled = ((smallTextSizeY * textWidth) / textHeight);

        float left = startX + paddingX;
        float right = left + textWidthScaled;
        float top = startY - paddingY - textSizeY;
        float bottom = top - smallTextSizeY;

        // The vertices form two triangles covering the quad, matching the six vertices drawn in
        // drawText.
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
