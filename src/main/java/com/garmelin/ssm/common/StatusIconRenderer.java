/*
 * Draws up to three status icons as textured quads in a row ending at rightMargin, just above
 * bottomMargin: favorite, a network icon chosen by elapsed time, and lock. initIcons loads five
 * textures and takes the icon sizes from the first one. setIconSize and setScreenSize turn that
 * size into NDC scales, and layoutIcons builds each instance's vertex buffers from those scales.
 * So layoutIcons must run again after any size change, or the quads keep old positions. Each draw
 * goes through drawIcon, which shifts the quad by GLState.offsetX plus dragOffsetX.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.garmelin.ssm.R;
import com.garmelin.ssm.util.ElapsedTimer;
import com.garmelin.ssm.util.TextureLoader;

import java.nio.FloatBuffer;

public class StatusIconRenderer extends GLState {

    /**
     * Holds one array per texture as returned by TextureLoader. Element 0 is bound as the texture
     * id, and element 1 of entry 0 sets the icon sizes.
     */
    private static int[][] iconTextures = new int[5][];
    /**
     * Shared by every instance, since all quads use the same corner order.
     */
    private static FloatBuffer texCoordBuffer;

    private static float iconSize = 0.0F;
    private static float smallIconSize = 0.0F;
    private static float largeIconSize = 0.0F;

    private static float iconScaleX = 0.0F;
    private static float iconScaleY = 0.0F;
    private static float iconGapX = 0.0F;
    private static float topMargin = 0.0F;

    private FloatBuffer networkVertices;
    private FloatBuffer favoriteVertices;
    private FloatBuffer lockVertices;

    private static float textSize = 0.0F;
    private static float textSizeY = 0.0F;

    public static void initIcons(Context context, int gridSize) {
        iconTextures = new int[5][];
        iconTextures[0] = TextureLoader.loadTexture(context, R.drawable.live_network_100);
        iconTextures[1] = TextureLoader.loadTexture(context, R.drawable.live_network_50);
        iconTextures[2] = TextureLoader.loadTexture(context, R.drawable.live_network_20);
        iconTextures[3] = TextureLoader.loadTexture(context, R.drawable.live_favorite_icon);
        iconTextures[4] = TextureLoader.loadTexture(context, R.drawable.live_lock);
        // If that element is 48, the large size is 48 and the small size is 32.
        StatusIconRenderer.largeIconSize = iconTextures[0][1];
        StatusIconRenderer.smallIconSize = iconTextures[0][1] * 2F / 3F;
        // A one-cell grid uses the large icons; any other grid size uses the small ones.
        StatusIconRenderer.setIconSize(gridSize == 1);
        // The pairs (0,0),(0,1),(1,0),(0,1),(1,1),(1,0) match the vertex order in layoutIcons:
        // left-top, left-bottom, right-top, then left-bottom, right-bottom, right-top.
        StatusIconRenderer.texCoordBuffer = StatusIconRenderer.createFloatBuffer(new float[]{0F, 0F, 0F, 1F, 1F, 0F, 0F, 1F, 1F, 1F, 1F, 0F});
    }

    /**
     * Draws one six-vertex quad with the shared texture coordinates, starting from an identity
     * model matrix each time so earlier icons' transforms do not carry over.
     */
    private void drawIcon(float[] modelMatrix, float[] projMatrix, int textureId, FloatBuffer vertexBuffer) {
        GLES20.glUseProgram(GLState.textureProgram);
        Matrix.setIdentityM(modelMatrix, 0);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(GLState.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(GLState.positionAttrib);
        StatusIconRenderer.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(GLState.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, StatusIconRenderer.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(GLState.texCoordAttrib);
        // GL_TEXTURE0 matches sampler unit 0 set just below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLState.textureUniform, 0);
        // Only a horizontal shift is applied; the vertical place comes from the vertex buffer
        // itself.
        Matrix.translateM(modelMatrix, 0, GLState.offsetX + GLState.dragOffsetX, 0F, 0F);
        // A clone is used because the result must not overlap the inputs of multiplyMM.
        Matrix.multiplyMM(modelMatrix, 0, projMatrix, 0, modelMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(GLState.modelMatrixUniform, 1, false, modelMatrix, 0);
        // Two triangles, six vertices per icon.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Only picks the pixel size; setScreenSize must run afterwards for the new size to reach the
     * NDC scales.
     */
    public static void setIconSize(boolean large) {
        if(large) {
            StatusIconRenderer.iconSize = StatusIconRenderer.largeIconSize;
        }
        else {
            StatusIconRenderer.iconSize = StatusIconRenderer.smallIconSize;
        }
    }

    public static void setScreenSize(float width, float height) {
        // Pixel sizes become NDC by ×2/width. An iconSize of 48 on width 1080 gives about 0.089
        // NDC wide.
        StatusIconRenderer.iconScaleX = StatusIconRenderer.iconSize * 2F / width;
        StatusIconRenderer.iconScaleY = StatusIconRenderer.iconSize * 2F / height;
        // 10/width NDC equals 5 pixels, and 16/height equals 8 pixels, since NDC spans 2.
        StatusIconRenderer.iconGapX = 10F / width;
        StatusIconRenderer.topMargin = 16F / height;
        StatusIconRenderer.textSizeY = StatusIconRenderer.textSize * 2F / height;
    }

    public void drawStatusIcons(float[] modelMatrix, float[] projMatrix, boolean isFavorite,
                                boolean showFavorite, boolean showNetwork, ElapsedTimer timer, boolean locked, boolean showLock) {
        // The favorite icon is drawn only when it is both set and allowed.
        if(isFavorite && showFavorite) {
            this.drawIcon(modelMatrix, projMatrix, StatusIconRenderer.iconTextures[3][0], this.favoriteVertices);
        }

        if(showNetwork) {
            int networkIcon;
            // The network texture depends on how long the given timer has run relative to
            // GLState.videoTimeout.
            float elapsedTime = timer.getElapsedSeconds();
            // Past 80% of videoTimeout the 20 icon is chosen, past 50% the 50 icon, otherwise the 100
            // icon. With videoTimeout 10, 6 s gives index 1.
            if(elapsedTime > GLState.videoTimeout * 0.8F) {
                networkIcon = 2;
            }
            else if(elapsedTime > GLState.videoTimeout * 0.5F) {
                networkIcon = 1;
            }
            else {
                networkIcon = 0;
            }
            // networkIcon indexes one of the first three textures, the network variants.
            this.drawIcon(modelMatrix, projMatrix, StatusIconRenderer.iconTextures[networkIcon][0], this.networkVertices);
        }

        // The lock icon needs both flags, like the favorite icon.
        if(locked && showLock) {
            this.drawIcon(modelMatrix, projMatrix, StatusIconRenderer.iconTextures[4][0], this.lockVertices);
        }
    }

    /**
     * Builds the quads from the current static scales, laid out right to left. With rightMargin 1,
     * iconScaleX 0.089 and gap 0.0093, the network quad spans 0.9017 to 0.9907 in x and the
     * favorite quad spans 0.8034 to 0.8924.
     */
    public void layoutIcons(float rightMargin, float bottomMargin) {
        // top is the shared top edge y; bottomPos is one icon height below it.
        float top = bottomMargin + StatusIconRenderer.topMargin + StatusIconRenderer.iconScaleY;
        // The icon bottom sits topMargin above bottomMargin.
        float bottomPos = top - StatusIconRenderer.iconScaleY;

        // network icon placement: right-aligned
        float leftPos = rightMargin - StatusIconRenderer.iconGapX - StatusIconRenderer.iconScaleX;
        float rightPos = leftPos + StatusIconRenderer.iconScaleX;
        // Two triangles share the left-bottom/right-top diagonal, in the order texCoordBuffer
        // expects.
        this.networkVertices = StatusIconRenderer.createFloatBuffer(new float[]{
                leftPos, top, 0F, leftPos, bottomPos, 0F, rightPos, top, 0F,
                leftPos, bottomPos, 0F, rightPos, bottomPos, 0F, rightPos, top, 0F});

        // favorite icon placement: left of network icon
        leftPos = leftPos - StatusIconRenderer.iconGapX - StatusIconRenderer.iconScaleX;
        rightPos = leftPos + StatusIconRenderer.iconScaleX;
        this.favoriteVertices = StatusIconRenderer.createFloatBuffer(new float[]{
                leftPos, top, 0F, leftPos, bottomPos, 0F, rightPos, top, 0F,
                leftPos, bottomPos, 0F, rightPos, bottomPos, 0F, rightPos, top, 0F});

        // lock icon placement: left of favorite icon
        leftPos = leftPos - StatusIconRenderer.iconGapX - StatusIconRenderer.iconScaleX;
        rightPos = leftPos + StatusIconRenderer.iconScaleX;
        this.lockVertices = StatusIconRenderer.createFloatBuffer(new float[]{
                leftPos, top, 0F, leftPos, bottomPos, 0F, rightPos, top, 0F,
                leftPos, bottomPos, 0F, rightPos, bottomPos, 0F, rightPos, top, 0F});
    }
}
