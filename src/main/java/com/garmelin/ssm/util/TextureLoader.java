package com.garmelin.ssm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Uploads bitmaps as GL textures. Every method must run on the GL thread.
 */
public class TextureLoader {

    /**
     * Returns {textureId, widthPx, heightPx} of the decoded drawable.
     */
    public static int[] loadTexture(Context context, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        int[] info = new int[]{updateTexture(0, bitmap), bitmap.getWidth(), bitmap.getHeight()};
        bitmap.recycle();
        return info;
    }

    /**
     * Uploads the bitmap into a newly generated texture on GL_TEXTURE0; the caller deletes the
     * previous one after each draw. Clamping and linear filtering allow sizes that are not powers
     * of two. Returns -1 when the upload fails, for example for a recycled bitmap.
     */
    public static int updateTexture(int textureId, Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        try {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            return ids[0];
        } catch (RuntimeException e) {
            Log.e("TextureLoader", "[updateTexture] " + e);
            GLES20.glDeleteTextures(1, ids, 0);
            return -1;
        }
    }

    /**
     * The stroke paint is drawn first and the text paint over it, on a bitmap as large as the
     * text bounds.
     */
    public static Bitmap createTextBitmap(Context context, String text, Paint textPaint, Paint strokePaint) {
        Rect bounds = new Rect();
        strokePaint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bounds.width(), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The renderers draw left-aligned text, so the bounds' left and top edges move to 0.
        canvas.drawText(text, -bounds.left, -bounds.top, strokePaint);
        canvas.drawText(text, -bounds.left, -bounds.top, textPaint);
        return bitmap;
    }

    /**
     * Returns {textureId or -1, widthPx, heightPx} of the text drawn by createTextBitmap.
     */
    public static int[] loadTextTexture(Context context, int textureId, String text, Paint textPaint, Paint strokePaint) {
        Bitmap bitmap = createTextBitmap(context, text, textPaint, strokePaint);
        int[] info = new int[]{updateTexture(textureId, bitmap), bitmap.getWidth(), bitmap.getHeight()};
        bitmap.recycle();
        return info;
    }
}
