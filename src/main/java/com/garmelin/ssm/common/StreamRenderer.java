/*
 * Renders a list of StreamMesh items on a GLSurfaceView, whose render thread calls these methods
 * with the GL context current. onSurfaceCreated builds a textured program and a flat-color frame
 * program, hands their handles to GLState and OutlineRenderer, and then loads mesh, icon and
 * overlay resources. onSurfaceChanged chooses a viewport and projection for landscape or portrait
 * and pushes the video size into the static layout of the other renderers before each mesh
 * refreshes. onDrawFrame draws either the first expanded mesh alone or every mesh in list order.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.util.ShaderProgramFactory;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StreamRenderer implements GLSurfaceView.Renderer {

    protected AbstractGLStreamView view;
    protected Context context;
    /**
     * A raw list that is cast to StreamMesh on every pass, so every element must be a StreamMesh.
     */
    protected ArrayList items;

    protected float[] modelMatrix;
    protected float[] projectionMatrix;

    protected int textureProgram;
    protected int frameProgram;

    protected int modelMatrixHandle;
    protected int textureUniformHandle;
    protected int colorUniformHandle;
    protected int positionAttribHandle;
    protected int texCoordAttribHandle;

    /**
     * Status bar height plus 70 dp, in pixels; in portrait this much space is left above the
     * video.
     */
    protected int bottomBarHeight;

    public StreamRenderer(Context context, AbstractGLStreamView view, ArrayList items) {
        super();
        this.modelMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.context = context;
        this.view = view;
        this.items = items;
        this.bottomBarHeight = TheApp.getStatusBarHeight() + CommonUtil.dpToPx(context, 70);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // One identity model matrix is shared by all meshes and passed in as working storage.
        Matrix.setIdentityM(this.modelMatrix, 0);
        // an expanded item is drawn alone
        for(Object obj: this.items) {
            StreamMesh mesh = (StreamMesh)obj;
            if(mesh.expanded) {
                mesh.draw(this.modelMatrix, this.projectionMatrix);
                // Returning here skips the second loop, so only the first expanded mesh is drawn.
                return;
            }
        }

        for(Object obj: this.items) {
            StreamMesh mesh = (StreamMesh)obj;
            mesh.draw(this.modelMatrix, this.projectionMatrix);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("StreamRenderer", "[onSurfaceChanged] #### onSurfaceChanged ####");
        // Only a strictly wider surface counts as full screen; a square surface takes the portrait
        // branch.
        boolean isFullScreen = width > height;
        int videoWidth;
        int videoHeight;
        int yOffset;

        if(isFullScreen) {
            videoHeight = height;
            videoWidth = width;
            yOffset = 0;
            Matrix.setIdentityM(this.projectionMatrix, 0);
            GLES20.glViewport(0, 0, width, height);
        }
        else {
            videoWidth = width;
            // The video height is 4:3 of the width. With width 1080, height 1920 and a bar of 200,
            // videoHeight is 810 and yOffset is 910.
            videoHeight = width * 3 / 4;
            yOffset = height - this.bottomBarHeight - videoHeight;
            // The viewport is width × width pixels with a y range of 2.6667. The -1..1 region
            // therefore fills 2/2.6667 = 0.75 of it, which is 810 of 1080 pixels and matches the
            // 4:3 video.
            Matrix.orthoM(this.projectionMatrix, 0, -1F, 1F, -1F, 1.6666666F, -1F, 1F);
            GLES20.glViewport(0, yOffset, width, width);
        }

        this.view.videoWidth = videoWidth;
        this.view.videoHeight = videoHeight;
        // GL viewport y counts from the bottom, so height - yOffset is the video's lower edge
        // counted from the top. That is 1010 in the example, and the full height in landscape.
        this.view.videoBottom = height - yOffset;
        // Must precede updateLabelsLifted, which reads landscape.
        GLState.setLandscape(isFullScreen);
        // Icon scales are based on the video area, not the whole surface.
        StatusIconRenderer.setScreenSize(videoWidth, videoHeight);
        // labelsLifted is refreshed only when some mesh is expanded; otherwise it keeps its last
        // value.
        for(Object meshObj: this.items) {
            StreamMesh mesh = (StreamMesh)meshObj;
            if(mesh.expanded) {
                BaseTextRenderer.updateLabelsLifted();
                break;
            }

        }

        // Must run before the meshes' updateInfo below, which comes after all the static layout is
        // updated.
        BaseTextRenderer.updateLayout(this.context, videoWidth, videoHeight, this.view.gridSize);
        OverlayRenderer.setScreenSize(this.context, videoWidth, videoHeight);
        PinchZoomController.getInstance().setDisplaySize(videoWidth, videoHeight);
        for(Object meshObj: this.items) {
            StreamMesh mesh = (StreamMesh)meshObj;
            mesh.updateInfo();
            mesh.startOverlay();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("StreamRenderer", "[onSurfaceCreated] ##### onSurfaceCreated #####");
        // The surface is cleared to fully transparent black.
        GLES20.glClearColor(0F, 0F, 0F, 0F);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha textures.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Blending stays enabled for every later draw.
        GLES20.glEnable(GLES20.GL_BLEND);
        String[] texAttributes = new String[]{"a_Position", "a_TexCoordinate"};
        this.textureProgram = ShaderProgramFactory.createProgram(this.context, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader, texAttributes);
        GLES20.glUseProgram(this.textureProgram);
        this.modelMatrixHandle = GLES20.glGetUniformLocation(this.textureProgram, "u_ModelMatrix");
        this.textureUniformHandle = GLES20.glGetUniformLocation(this.textureProgram, "u_Texture");
        this.positionAttribHandle = GLES20.glGetAttribLocation(this.textureProgram, "a_Position");
        this.texCoordAttribHandle = GLES20.glGetAttribLocation(this.textureProgram, "a_TexCoordinate");
        // GLState receives the texture-program handles now, because modelMatrixHandle and
        // positionAttribHandle are overwritten with frame-program handles below.
        GLState.setTextureHandles(this.textureProgram, this.positionAttribHandle, this.texCoordAttribHandle, this.textureUniformHandle, this.modelMatrixHandle);
        String[] frameAttributes = new String[]{"a_Position"};
        this.frameProgram = ShaderProgramFactory.createProgram(this.context, R.raw.frame_vertex_shader, R.raw.frame_fragment_shader, frameAttributes);
        GLES20.glUseProgram(this.frameProgram);
        this.modelMatrixHandle = GLES20.glGetUniformLocation(this.frameProgram, "u_ModelMatrix");
        this.colorUniformHandle = GLES20.glGetUniformLocation(this.frameProgram, "u_Color");
        this.positionAttribHandle = GLES20.glGetAttribLocation(this.frameProgram, "a_Position");
        // After this, the fields hold the frame program's handles, except textureUniformHandle and
        // texCoordAttribHandle.
        OutlineRenderer.setHandles(this.frameProgram, this.positionAttribHandle, this.colorUniformHandle, this.modelMatrixHandle);
        // Resource loading is placed after both programs exist, inside the callback that runs with
        // the new GL context.
        StreamMesh.initResources(this.context, this.view.gridSize);
        StatusIconRenderer.initIcons(this.context, this.view.gridSize);
        OverlayRenderer.loadDimensions(this.context);
    }
}
