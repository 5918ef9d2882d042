/*
 * Draws a dial hand from a settable centre at a given angle and length, with a circle of the given
 * radius at its tip, and tests whether a touch lands inside that tip circle. The setters only
 * store values and nothing here calls invalidate, so the owner must request a redraw after
 * changing them.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hand of the time dial: a line from the centre with a knob at its tip. degree runs clockwise
 * from 12 o'clock, 0..360.
 */
public class ArrowView extends View {
    private float centerX;
    private float centerY;
    private float lineLength;
    private int radius;
    private float degree;
    private boolean active;
    private Paint paint;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(4F);
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setLineLength(float length) {
        this.lineLength = length;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Sine gives the horizontal offset because the angle counts from 12 o'clock: at 90 degrees the
     * tip lies lineLength to the right of the centre.
     */
    private float getTipX() {
        return this.centerX + this.lineLength * (float) Math.sin(Math.toRadians(this.degree));
    }

    // Screen y grows downward, so 0 degrees points up.
    private float getTipY() {
        return this.centerY - this.lineLength * (float) Math.cos(Math.toRadians(this.degree));
    }

    public boolean isTouched(float x, float y) {
        float dx = x - getTipX();
        float dy = y - getTipY();
        // Squared distances avoid a square root, and a touch exactly on the rim counts. Example:
        // radius 20 and a touch 12 right of and 16 below the tip give 144 + 256 = 400, which is
        // inside.
        return dx * dx + dy * dy <= this.radius * this.radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inactive arrow is drawn grey.
        this.paint.setColor(this.active ? Color.rgb(0xff, 0x6a, 0x00) : Color.GRAY);
        canvas.drawLine(this.centerX, this.centerY, getTipX(), getTipY(), this.paint);
        // The knob uses the same paint as the line, so it takes the same colour, and with the
        // paint's default fill style it is drawn filled.
        canvas.drawCircle(getTipX(), getTipY(), this.radius, this.paint);
    }
}
