/*
 * Draws a 24-hour dial on a SurfaceView and paints each TimeLine whose event type passes the
 * filter as a wedge. The selected time is kept as an arrow angle: seconds of the day times
 * 0.004166715 give degrees, clockwise from the top. layoutViews, run from surfaceCreated, must
 * come before drawFrame can paint. Setting the time runs updateSelectedTime, which snaps it onto
 * an event and posts the seconds to the Handler. A finished drag on the ArrowView posts the time
 * with a user flag. startAngle, sweepAngle and hasEvents are shared between the drawing and
 * snapping steps.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;

public class SearchTimeLineView extends SurfaceView implements SurfaceHolder.Callback {
    private Context context;
    private RectF outerRect;
    private RectF innerRect;
    private Paint bgPaint;
    private Paint innerPaint;
    private Paint normalArcPaint;
    private Paint dstArcPaint;
    private Paint textPaint;
    /**
     * Arrow drawn over this view; optional, and every use checks it for null.
     */
    private ArrowView arrowView;
    private Handler handler;
    /**
     * Entries from setTimeLineInfo; while null, touches fall back to the default handling and
     * updateSelectedTime accepts any time.
     */
    private TimeLine timeLines[];
    /**
     * True from an ACTION_DOWN on an active arrow until the next event that is neither DOWN nor
     * MOVE.
     */
    private boolean dragging;
    /**
     * Scratch values written for each entry that drawTimeLines and updateSelectedTime visit; after
     * a loop they hold the last filtered entry.
     */
    private float startAngle;
    private float sweepAngle;
    /**
     * Selected time as the arrow angle in degrees, 0 at the top of the dial and growing clockwise.
     */
    private float timeAngle;
    /**
     * Static, so the value from the latest layoutViews call is shared by every instance.
     */
    private static int ringWidth;
    /**
     * Pixel gaps from layoutViews, chosen by isTablet, that place the hour labels outside the
     * ring.
     */
    private float textPadding;
    private float textOffset;
    /**
     * Event type filter; starts with every EventType, and setEventTypeOnly never leaves it empty.
     */
    private EnumSet eventTypes;
    /**
     * Set by drawTimeLines when at least one entry passes the filter; applyEventTypes returns it.
     */
    private boolean hasEvents;
    private SurfaceHolder holder;

    /**
     * Only registers for surface callbacks here; paints and rectangles are made later in
     * layoutViews, once the surface exists.
     */
    public SearchTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dragging = false;
        this.startAngle = 0.0F;
        this.sweepAngle = 0.0F;
        this.timeAngle = 0.0F;
        this.eventTypes = EnumSet.allOf(EventType.class);
        this.hasEvents = false;

        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setFormat(PixelFormat.RGBA_8888);
        this.context = context;
    }

    /**
     * Returns the angle of (px, py) around (cx, cy) in degrees, clockwise from straight up, in [0,
     * 360). atan2 takes dx first, so its angle is measured from the downward y axis, and 180 minus
     * it turns that around. Example: a point straight above gives atan2 180, so 0; one to the
     * right gives 90; one to the left gives atan2 -90, so 270.
     */
    private double computeAngle(float cx, float cy, float px, float py) {
        double dx = px - cx;
        double dy = py - cy;
        double angle = Math.atan2(dx, dy);
        return 180.0 - angle * 180.0 / Math.PI;
    }

    /**
     * Seconds since midnight, 0 to 86399; null counts as midnight.
     */
    private int toSeconds(GregorianCalendar value) {
        if (value == null) {
            return 0;
        }
        return value.get(Calendar.HOUR_OF_DAY) * 3600 + value.get(Calendar.MINUTE) * 60 + value.get(Calendar.SECOND);
    }

    private void layoutViews() {
        int width = this.getWidth();
        int height = this.getHeight();
        // Edge of the square dial: the smaller of the view's width and height in dp, capped at 600
        // dp, then converted back to pixels.
        int edge = Math.min(Math.min(CommonUtil.pxToDp(context, width), CommonUtil.pxToDp(context, height)), 600);
        int sz = CommonUtil.dpToPx(context, edge);
        boolean isTablet = CommonUtil.isTablet(context);
        if (isTablet) {
            ringWidth = CommonUtil.dpToPx(context, 40);
            textOffset = CommonUtil.dpToPx(context, 26);
            textPadding = CommonUtil.dpToPx(context, 17);
        } else {
            ringWidth = CommonUtil.dpToPx(context, 20);
            textOffset = CommonUtil.dpToPx(context, 11);
            textPadding = CommonUtil.dpToPx(context, 10);
        }
        outerRect = new RectF();
        // Each side is pulled in by textOffset plus two textPaddings, so the hour labels drawn
        // outside the circle stay inside the view.
        outerRect.left = width / 2 - sz / 2 + (textOffset + textPadding * 2);
        outerRect.top = height / 2 - sz / 2 + (textOffset + textPadding * 2);
        outerRect.right = width / 2 + sz / 2 - (textOffset + textPadding * 2);
        outerRect.bottom = height / 2 + sz / 2 - (textOffset + textPadding * 2);
        // background
        int paletteBgRing[] = new int[] { Color.argb(76, 0x96, 0x96, 0x96), Color.argb(76, 0xdc, 0xdc, 0xdc) };
        // The gradient is centered on the dial with the dial's radius; CLAMP keeps the edge colour
        // beyond it.
        RadialGradient ringGradientBg = new RadialGradient(outerRect.centerX(), outerRect.centerY(), outerRect.width() / 2, paletteBgRing, null, Shader.TileMode.CLAMP);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setDither(true);
        bgPaint.setShader(ringGradientBg);
        // inner circle
        innerRect = new RectF(outerRect);
        // The inner disc is inset by two ring widths on every side, matching the radius drawDial
        // uses for its inner circle; the wedges are drawn inside it.
        innerRect.left += ringWidth * 2;
        innerRect.top += ringWidth * 2;
        innerRect.right -= ringWidth * 2;
        innerRect.bottom -= ringWidth * 2;
        int paletteInner[] = new int[] { Color.rgb(0xf9, 0xf9, 0xf9), Color.rgb(0xe6, 0xe8, 0xe8) };
        RadialGradient ringGradientInner = new RadialGradient(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2, paletteInner, null, Shader.TileMode.CLAMP);
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setShader(ringGradientInner);

        normalArcPaint = new Paint();
        normalArcPaint.setColor(Color.rgb(0x0, 0x86, 0xf9));
        normalArcPaint.setAntiAlias(true);
        normalArcPaint.setStyle(Paint.Style.FILL);

        dstArcPaint = new Paint();
        dstArcPaint.setAntiAlias(true);
        dstArcPaint.setStyle(Paint.Style.FILL);
        dstArcPaint.setColor(Color.rgb(0x0, 0x58, 0xa2));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (isTablet) {
            this.textPaint.setTextSize(CommonUtil.dpToPx(getContext(), 32));
        } else {
            this.textPaint.setTextSize(CommonUtil.dpToPx(getContext(), 16));
        }
        // The arrow pivots on the dial center, reaches the inner circle's edge and uses the ring
        // width as its radius; an ArrowView set after the surface appears gets no geometry here.
        if (arrowView != null) {
            arrowView.setCenter(outerRect.centerX(), outerRect.centerY());
            arrowView.setLineLength(innerRect.width() / 2);
            arrowView.setRadius(ringWidth);
        }
    }

    /**
     * arg1 carries seconds of the day; TimeLineHandler splits it into h, m and s.
     */
    private void sendTimeMessage(int what, int seconds, int arg2, Object data) {
        // Does nothing until setHandler is called, so time changes made earlier are not reported.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = seconds;
            msg.arg2 = arg2;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    private void drawDial(Canvas canvas) {
        // Fills the whole canvas first, erasing the previous frame before the circles and wedges
        // are drawn.
        canvas.drawColor(Color.rgb(0x7c, 0x7c, 0x7c));
        float cx = outerRect.centerX();
        float cy = outerRect.centerY();
        float r = outerRect.width() / 2;
        canvas.drawCircle(cx, cy, r, bgPaint);
        canvas.drawCircle(cx, cy, r - ringWidth * 2, innerPaint);

        // m = r/√2 is the x and y offset of a point 45 degrees around the circle; labels are 3
        // hours, so 45 degrees, apart. Example: r = 300 gives m = 212.
        int m = (int) (1.0 / Math.sqrt(2) * r);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is placed by its baseline, so labels below the center add textOffset or half of it
        // to move down, and each alignment keeps its label on the outer side of the ring.
        canvas.drawText("0", cx, cy - r - textPadding, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("3", cx + m + textPadding, cy - m - textPadding, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("6", cx + r + textPadding, cy + textOffset / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("9", cx + m + textPadding, cy + m + textPadding + textOffset / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("12", cx, cy + r + textPadding + textOffset, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("15", cx - m - textPadding, cy + m + textPadding + textOffset / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("18", cx - r - textPadding, cy + textOffset / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("21", cx - m - textPadding, cy - m - textPadding, textPaint);
    }

    private void drawFrame() {
        Canvas canvas = null;

        try {
            // lockCanvas returns null when the surface is not ready; the frame is then skipped, so
            // drawTimeLines does not run and hasEvents keeps its old value.
            canvas = holder.lockCanvas();
            if (canvas == null) {
                Log.e("SearchTimeLineView", "[onMyDraw] Lock canvas is null returned.");
                return;
            }
            drawDial(canvas); // Dial
            long startT = System.currentTimeMillis();
            drawTimeLines(canvas);
            Log.i("SearchTimeLineView", "[onMyDraw] TimeLine Draw Time : " + (System.currentTimeMillis() - startT));
        } catch (Exception e) {
            Log.e("SearchTimeLineView", "[onMyDraw] onReceiveVideo Exception : " + e);
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawTimeLines(Canvas canvas) {
        hasEvents = false;
        if (timeLines == null)
            return;

        for (int i = 0; i < timeLines.length; i++) {
	        // An entry passes when the filter holds All or the entry's own event type.
	        if (eventTypes.contains(EventType.All) || eventTypes.contains(timeLines[i].getEventType())) {
	            hasEvents = true;

                startAngle = toSeconds(timeLines[i].getStartTime());
                // End minus start in seconds; an end before the start gives a negative value,
                // which the 60-second floor below turns into 60.
                sweepAngle = (float) toSeconds(timeLines[i].getEndTime()) - toSeconds(timeLines[i].getStartTime());
                // Degrees from the top; drawArc counts from 3 o'clock, hence the -90 below.
                // Example: 06:00 is 21600 s, about 90.0 degrees, drawn at 0 on the canvas.
                startAngle *= 0.004166715F;
                // In order to draw any event, at least 60 seconds are drawn.
                float sweep = Math.max(sweepAngle, 60.0F) * 0.004166715F;

                boolean isDst1 = timeLines[i].getDstType() == DstType.DST1;
                boolean isDst2 = timeLines[i].getDstType() == DstType.DST2;
                // Entries of either DST type use dstArcPaint, all others normalArcPaint; with
                // useCenter true each arc is a wedge from the center of the inner disc.
                if (isDst1 || isDst2) {
                    canvas.drawArc(innerRect, startAngle - 90.0F, sweep, true, dstArcPaint);
                } else {
                    canvas.drawArc(innerRect, startAngle - 90.0F, sweep, true, normalArcPaint);
                }
            }
        }
    }

    // return true if the time is in event-occurred period.
    private boolean updateSelectedTime() {
        // With no entries the time is accepted as it is.
        if (timeLines == null)
            return true;

        int firstEventIndex = -1;
        // Walks the filtered entries in array order. A time inside an entry, ends included, is
        // kept; a time before an entry's start that no earlier entry held snaps to that start.
        // Example: entries 01:00-02:00 and 05:00-06:00 with the arrow at 03:00 (45 degrees) pass
        // the first and snap to 05:00.
        for (int i = 0; i < timeLines.length; i++) {
            if (eventTypes.contains(EventType.All) || eventTypes.contains(timeLines[i].getEventType())) {
                if (firstEventIndex == -1) {
                    firstEventIndex = i;
                }

                startAngle = toSeconds(timeLines[i].getStartTime());
                sweepAngle = (float) toSeconds(timeLines[i].getEndTime()) - toSeconds(timeLines[i].getStartTime());
                startAngle *= 0.004166715F;
                sweepAngle *= 0.004166715F;
                if (timeAngle >= startAngle && timeAngle <= startAngle + sweepAngle) {
                    return true;
                } else if (timeAngle < startAngle) {
                    setTimeOnly(timeLines[i].getStartTime());
                    // Snaps send fromUser false, so TimeLineHandler can tell them from drags.
                    sendTimeMessage(0, toSeconds(timeLines[i].getStartTime()), 0, false);
                    return false;
                }
            }

        }

        // startAngle and sweepAngle still hold the last entry that passed the filter. With none,
        // the time stays where it is.
        if (timeAngle > startAngle + sweepAngle) {
            // set to the first event time
            if (firstEventIndex == -1)
                return true;
            // A time past the last filtered entry wraps to the first filtered entry's start.
            // Example: with the entries above and the arrow at 23:00, it moves to 01:00.
            setTimeOnly(timeLines[firstEventIndex].getStartTime());
            sendTimeMessage(0, toSeconds(timeLines[firstEventIndex].getStartTime()), 0, false);
            return false;
        }

        return true;
    }

    /**
     * Sets only the angle; nothing is redrawn or sent.
     */
    private void setTimeOnly(float angle) {
        // angle of the arrow in degrees (0~360)
        timeAngle = angle;
    }

    /**
     * Example: 12:00:00 is 43200 s, about 180.0 degrees.
     */
    private void setTimeOnly(GregorianCalendar time) {
        // seconds of the day converted to degrees
        timeAngle = toSeconds(time) * 0.004166715f;
    }

    /**
     * Order matters: the filter is set, the time is reset to midnight, and the frame is drawn so
     * drawTimeLines recomputes hasEvents. updateSelectedTime then snaps midnight onto the first
     * event and reports it. The arrow is active only if some entry passed the filter, and the
     * return value tells the caller the same.
     */
    public boolean applyEventTypes(EnumSet types) {
        setEventTypeOnly(types);
        setTimeOnly(0);
        drawFrame();
        updateSelectedTime();
        if (arrowView != null) {
            arrowView.setActive(hasEvents);
            arrowView.setDegree(timeAngle);
            arrowView.invalidate();
        }
        return hasEvents;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event while a timeline and an arrow exist, so MOVE and the ending event
        // keep arriving after DOWN.
        boolean handled = true;
        if (timeLines == null) {
            handled = super.onTouchEvent(event);
        } else if (arrowView == null) {
            handled = super.onTouchEvent(event);
        } else {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag starts only on an active arrow, and setTimeLineInfo and
                    // applyEventTypes decide whether it is active.
                    if (arrowView.isActive() && arrowView.isTouched(x, y)) {
                        this.dragging = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.dragging) {
                        // While dragging, only the angle and the arrow change; no message is sent
                        // and the time is not snapped.
                        setTimeOnly((float) computeAngle(outerRect.centerX(), outerRect.centerY(), x, y));
                        arrowView.setDegree(timeAngle);
                        arrowView.invalidate();
                    }
                    break;
                // UP, CANCEL and every other action end the drag and report the time once.
                default:
                    if (this.dragging) {
                        this.dragging = false;
                        // angle back to seconds of the day, seconds part dropped
                        int sec = (int) (timeAngle / 0.004166715f);
                        int h = sec / 3600;
                        int m = (sec - h * 3600) / 60;
                        int s = sec - h * 3600 - m * 60;
                        // Sends the time rounded down to the minute, with fromUser true. Example:
                        // 90.5 degrees is 21719 s, 06:01:59, sent as 21660, 06:01:00.
                        sendTimeMessage(0, sec - s, 0, true);
                    }
                    break;
            }
        }
        return handled;
    }

    public void setArrowView(ArrowView arrowView) {
        this.arrowView = arrowView;
    }

    /**
     * An empty set gets All added, which changes the caller's own set, so an empty filter shows
     * every entry.
     */
    public void setEventTypeOnly(EnumSet eventTypes) {
        if (eventTypes.size() == 0) {
            eventTypes.add(EventType.All);
        }
        this.eventTypes = eventTypes;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Repaints only the arrow; the surface is not redrawn. The time may be snapped onto an event
     * and reported through the handler.
     */
    public void setTimeAndDraw(GregorianCalendar time) {
        setTimeOnly(time);
        updateSelectedTime();
        if (arrowView != null) {
            arrowView.setDegree(timeAngle);
            arrowView.invalidate();
        }
    }

    /**
     * Resets the time to midnight, redraws with the new entries, then snaps as applyEventTypes
     * does. The arrow becomes active whenever the array is non-null, even if it is empty or no
     * entry passes the filter.
     */
    public void setTimeLineInfo(TimeLine timeLines[]) {
        this.timeLines = timeLines;
        // initialize time
        setTimeOnly(0);
        drawFrame();
        updateSelectedTime();
        if (arrowView != null) {
            arrowView.setActive(this.timeLines != null);
            arrowView.setDegree(timeAngle);
            arrowView.invalidate();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // layoutViews builds the rectangles and paints that drawDial and drawTimeLines read, so it
        // has to run before drawFrame.
        layoutViews();
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
