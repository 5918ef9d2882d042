/*
 * A BaseTextRenderer set to centred white text. Its drawText binds the texture program, replaces
 * vertexBuffer with an empty buffer and leaves the projection matrix in modelMatrix.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class TextOverlayRenderer extends BaseTextRenderer {

    public TextOverlayRenderer(Context context) {
        super(context);
        this.setAlignAndColor(BaseTextRenderer.alignCenter, Color.WHITE);
    }

    public void drawText(float[] modelMatrix, float[] projMatrix) {
        GLES20.glUseProgram(GLState.textureProgram);
        Matrix.setIdentityM(modelMatrix, 0);
        this.vertexBuffer = BaseTextRenderer.createBuffer(new float[0]);
        Matrix.multiplyMM(modelMatrix, 0, projMatrix, 0, modelMatrix.clone(), 0);
    }
}
