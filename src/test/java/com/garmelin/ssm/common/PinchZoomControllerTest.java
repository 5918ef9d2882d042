/*
 * Feeds built MotionEvents to a PinchZoomController sized 800x600. After each step the scale must
 * stay within 1 to 16 and every texture coordinate within 0 to 1. The sequence pinches in at 1x,
 * spreads to the cap, drags far both ways and pinches back in. It then checks the same bounds
 * through zoomIn and zoomOut.
 */
package com.garmelin.ssm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinchZoomControllerTest {

	/** Pointers as x, y pairs. */
	private static MotionEvent event(int action, float... xy) {
		// Two floats make one pointer, and pointer ids run 0, 1, ... in argument order. Every
		// event has downTime and eventTime 0.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void pinch(PinchZoomController zoom, float span) {
		// Two pointers on y = 300, centred on x = 400 and span pixels apart. For example, span 400
		// puts them at x 200 and x 600.
		zoom.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400 - span / 2, 300, 400 + span / 2, 300));
	}

	/** The visible part of the picture, as texture coordinates, must stay within 0..1. */
	private static void assertInsidePicture(PinchZoomController zoom) {
		FloatBuffer buffer = zoom.getTextureBuffer();
		while (buffer.hasRemaining()) {
			float value = buffer.get();
			// The 1e-4 slack allows float rounding at the picture's edges.
			assertTrue(String.valueOf(value), value >= -1e-4f && value <= 1 + 1e-4f);
		}
		assertTrue(zoom.getScale() >= 1 && zoom.getScale() <= 16);
	}

	@Test
	public void zoomStaysBetween1And16AndTheViewInsideThePicture() {
		PinchZoomController zoom = new PinchZoomController();
		zoom.setDisplaySize(800, 600);
		zoom.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 300));
		// Pinching in at 1x changes nothing.
		pinch(zoom, 400);
		pinch(zoom, 10);
		assertEquals(1f, zoom.getScale(), 0f);
		// Spreading ever wider stops at 16x.
		for (float span = 20; span < 100000; span *= 2) {
			pinch(zoom, span);
			assertInsidePicture(zoom);
		}
		assertEquals(16f, zoom.getScale(), 1e-4f);
		// Dragging far in each direction stops at the picture's edges.
		zoom.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 300));
		// Single-pointer moves to the far corners push the view against each edge; only staying
		// inside the picture is required.
		zoom.onTouchEvent(event(MotionEvent.ACTION_MOVE, 9000, 9000));
		assertInsidePicture(zoom);
		zoom.onTouchEvent(event(MotionEvent.ACTION_MOVE, -9000, -9000));
		assertInsidePicture(zoom);
		// Pinching back in from the corner keeps the picture on screen.
		pinch(zoom, 5000);
		// The span shrinks by a factor of 1.5 each step from 4000 until it is 10 or less.
		for (float span = 4000; span > 10; span /= 1.5f) {
			pinch(zoom, span);
			assertInsidePicture(zoom);
		}
		zoom.onTouchEvent(event(MotionEvent.ACTION_UP, 400, 300));

		// Forty calls each way must land exactly on the bound, 16 and then 1, with no tolerance.
		for (int i = 0; i < 40; i++) {
			zoom.zoomIn();
		}
		assertEquals(16f, zoom.getScale(), 0f);
		for (int i = 0; i < 40; i++) {
			zoom.zoomOut();
		}
		assertEquals(1f, zoom.getScale(), 0f);
	}
}
