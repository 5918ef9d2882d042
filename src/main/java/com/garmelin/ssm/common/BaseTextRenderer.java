/*
 * Keeps the text-layout metrics shared by all label renderers in static fields, and gives each
 * instance its own outline and fill paints. initResources turns fixed dp sizes into pixels, builds
 * a unit quad and loads the connecting string. updateLayout then converts those pixel sizes into
 * normalized-device-coordinate (NDC) sizes for a given surface and grid. updateLayout reads
 * smallPadding, smallTextSize, minTextSize, maxTextSize, largePadding and defaultTextSize, so
 * until initResources has run all of them stay 0. labelsLifted is derived from GLState.landscape
 * only when updateLabelsLifted is called.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.garmelin.ssm.R;
import com.garmelin.ssm.util.CommonUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class BaseTextRenderer extends GLState {

    protected static float defaultTextSize = 0.0F;
    protected static float smallTextSize = 0.0F;
    protected static float smallTextSizeY = 0.0F;
    protected static float textSize = 0.0F;
    protected static float textSizeY = 0.0F;
    protected static float maxTextSize = 0.0F;
    protected static float mediumTextSize = 0.0F;
    protected static float defaultTextSizeY = 0.0F;
    protected static float largePadding = 0.0F;
    protected static float smallPadding = 0.0F;
    protected static float largePaddingY = 0.0F;
    protected static float paddingX = 0.0F;
    protected static float paddingY = 0.0F;

    protected static float paintTextSize = 0.0F;
    protected static float minTextSize = 0.0F;
    protected static float cellWidth = 0.0F;
    protected static float cellHeight = 0.0F;
    /**
     * Empty until initResources copies in the Connecting string resource.
     */
    protected static String connectingText = "";
    protected static final Paint.Align alignLeft = Paint.Align.LEFT;
    protected static final Paint.Align alignCenter = Paint.Align.CENTER;
    /**
     * Null until initResources builds it, so readers must run after that call.
     */
    protected static FloatBuffer unitQuadBuffer = null;
    protected static boolean labelsLifted = false;

    public static final int colorBlue = Color.rgb(42, 156, 255);
    public static final int colorGray = Color.rgb(0xB1, 0xB1, 0xB1);

    /**
     * Pixel-to-NDC factors, set by updateLayout; NDC spans 2 units across the surface.
     */
    protected static float scaleY = 0.0F;
    protected static float scaleX = 0.0F;

    protected Context context;
    protected FloatBuffer vertexBuffer;
    protected Paint strokePaint;
    protected Paint textPaint;

    protected String text;
    protected Bitmap bitmap;
    protected float textWidth;
    protected float textHeight;
    protected int textureId;

    public BaseTextRenderer(Context context) {
        super();
        this.text = "";
        this.bitmap = null;
        this.textWidth = 0.0F;
        this.textHeight = 0.0F;
        this.textureId = 0;
        this.context = context;
        // initPaints reads the static paintTextSize, so instances made before initResources get
        // paints with text size 0.
        this.initPaints();
    }

    public static void initResources(Context context) {
        BaseTextRenderer.smallPadding = CommonUtil.dpToPx(context, 5);
        BaseTextRenderer.minTextSize = CommonUtil.dpToPx(context, 10);
        BaseTextRenderer.smallTextSize = CommonUtil.dpToPx(context, 12);
        BaseTextRenderer.mediumTextSize = CommonUtil.dpToPx(context, 13);
        BaseTextRenderer.maxTextSize = CommonUtil.dpToPx(context, 15);
        BaseTextRenderer.paintTextSize = CommonUtil.dpToPx(context, 20);
        BaseTextRenderer.largePadding = CommonUtil.dpToPx(context, 40);
        // Twelve floats form six (x, y) pairs: two triangles, (0,0),(0,1),(1,0) and
        // (0,1),(1,1),(1,0), that cover the 0..1 square.
        BaseTextRenderer.unitQuadBuffer = BaseTextRenderer.createBuffer(new float[]{0F, 0F, 0F, 1F, 1F, 0F, 0F, 1F, 1F, 1F, 1F, 0F});
        BaseTextRenderer.connectingText = context.getText(R.string.Connecting).toString();
        // Must come after smallTextSize is set, because it copies that value.
        BaseTextRenderer.defaultTextSize = BaseTextRenderer.smallTextSize;
    }

    /**
     * width and height are divided by gridSize, giving the size of one grid cell.
     */
    public static void updateLayout(Context context, float width, float height, float gridSize) {
        // NDC runs from -1 to 1, so 2/width turns a pixel length into NDC. For example, width 1080
        // gives scaleX ≈ 0.00185. A zero width or height gives an infinite scale under float
        // division.
        BaseTextRenderer.scaleX = 2F / width;
        BaseTextRenderer.scaleY = 2F / height;
        BaseTextRenderer.paddingX = BaseTextRenderer.smallPadding * BaseTextRenderer.scaleX;
        BaseTextRenderer.paddingY = BaseTextRenderer.smallPadding * BaseTextRenderer.scaleY;
        BaseTextRenderer.smallTextSizeY = BaseTextRenderer.smallTextSize * BaseTextRenderer.scaleY;
        // One grid cell in pixels; width 1080 with gridSize 2 gives 540.
        BaseTextRenderer.cellWidth = width / gridSize;
        BaseTextRenderer.cellHeight = height / gridSize;

        // text size follows the cell height, clamped to the 10..15 range
        float tenthHeight = BaseTextRenderer.cellHeight / 10F;
        // The dp comparison uses pxToDp on the truncated pixel height, while the stored size stays
        // in pixels. If pxToDp returns 8 the size becomes minTextSize; if it returns 12,
        // tenthHeight is used as is.
        int tenthHeightDp = CommonUtil.pxToDp(context, ((int)tenthHeight));
        if(tenthHeightDp < 10) {
            BaseTextRenderer.textSize = BaseTextRenderer.minTextSize;
        }
        else if(tenthHeightDp > 15) {
            BaseTextRenderer.textSize = BaseTextRenderer.maxTextSize;
        }
        else {
            BaseTextRenderer.textSize = tenthHeight;
        }

        // These NDC heights are derived from whichever textSize branch was taken above.
        BaseTextRenderer.textSizeY = BaseTextRenderer.textSize * BaseTextRenderer.scaleY;
        BaseTextRenderer.largePaddingY = BaseTextRenderer.largePadding * BaseTextRenderer.scaleY;
        BaseTextRenderer.defaultTextSizeY = BaseTextRenderer.defaultTextSize * BaseTextRenderer.scaleY;
    }

    protected static FloatBuffer createBuffer(float[] values) {
        // Each float takes 4 bytes. The buffer is direct and uses GLState.nativeByteOrder so GL
        // can read it, and position 0 makes readers start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(GLState.nativeByteOrder).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * The result depends only on GLState.landscape, so repeated calls give the same value.
     */
    public static void updateLabelsLifted() {
        // Labels are lifted in portrait and not lifted in landscape.
        BaseTextRenderer.labelsLifted = !GLState.landscape;
    }

    /**
     * Only textPaint's color changes here; strokePaint stays black, but both paints share the
     * alignment.
     */
    public void setAlignAndColor(Paint.Align align, int color) {
        this.strokePaint.setTextAlign(align);
        this.textPaint.setTextAlign(align);
        this.textPaint.setColor(color);
    }

    /**
     * strokePaint is black with stroke width 2, wider than textPaint's 1, and both use
     * paintTextSize as it stands when this runs.
     */
    public void initPaints() {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setTextSize(BaseTextRenderer.paintTextSize);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.strokePaint.setStrokeWidth(2F);

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(BaseTextRenderer.paintTextSize);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setStrokeWidth(1F);
    }
}
