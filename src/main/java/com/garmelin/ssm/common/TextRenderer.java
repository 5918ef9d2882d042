/*
 * Draws a zoom factor label such as "X 2.0" as a textured quad, using the program, attributes and
 * buffers held by BaseTextRenderer. Each drawText call builds the text texture, draws it and
 * deletes it again, so no texture outlives the call.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.garmelin.ssm.util.TextureLoader;

public class TextRenderer extends BaseTextRenderer
{
    public TextRenderer(Context context)
    {
        super(context);
        initPaints();
    }

    /**
     * For a scale of 2.04 the label reads "X 2.0", since the format rounds to one decimal.
     */
    public void drawText(float[] mvpMat, float[] vpMat, float scale, float x, float y)
    {
        
        String label = String.format("X %.1f", scale);

        int[] imageInfo = TextureLoader.loadTextTexture(this.context, this.textureId, label, this.textPaint, this.strokePaint);

        // A texture id of -1 from the loader means no texture was made, so nothing is drawn.
        if (imageInfo[0] == -1 )
            return;

        
        textureId = imageInfo[0];
        textWidth = imageInfo[1];
        textHeight = imageInfo[2];
        
        // The quad grows right from x by the scaled text width and down from y by the scaled text
        // size, not by the texture height.
        float right = x + textWidth * scaleX;
        float bottom = y - smallTextSize * scaleY;
        
        vertexBuffer = createBuffer(new float[] 
                                              { x, y,  0.0F, 
                                                x, bottom, 0.0F, 
                                                right, y,  0.0F, 
                                                x,  bottom, 0.0F, 
                                                right, bottom, 0.0F, 
                                                right, y,  0.0F });
        
        GLES20.glUseProgram(textureProgram);

        // mvpMat is overwritten: first reset to identity, then replaced by vpMat times identity.
        android.opengl.Matrix.setIdentityM(mvpMat, 0);
        
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        
        unitQuadBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, unitQuadBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(textureUniform, 0);
        
        // The clone keeps the result array apart from the inputs, which multiplyMM requires.
        android.opengl.Matrix.multiplyMM(mvpMat, 0, vpMat, 0, mvpMat.clone(), 0);
        GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, mvpMat, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        // Deleted right after drawing, so the next call creates a new texture.
        GLES20.glDeleteTextures(1, new int[] { this.textureId }, 0);

    }

    
    /**
     * A black outline stroked at width 2 sits under white text at width 1, giving an outline
     * around each glyph.
     */
    @Override
    public void initPaints()
    {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setTextSize(smallTextSize);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.strokePaint.setStrokeWidth(2.0F);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(smallTextSize);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setStrokeWidth(1.0F);
    }
}
