/*
 * Checks that EllipsizedTextLabel cuts an over-long caption to one grid cell. After
 * BaseTextRenderer's resources are loaded and a 2x2 layout is set on a 400x300 surface, drawing
 * must leave textWidth above 0 and at most 200 pixels.
 */
package com.garmelin.ssm.common;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EllipsizedTextLabelTest {

	@Test
	public void aLongLabelIsDrawnCutToItsCell() {
		Context context = RuntimeEnvironment.getApplication();
		BaseTextRenderer.initResources(context);
		// A 2x2 grid on 400x300: each cell is 200 px wide.
		BaseTextRenderer.updateLayout(context, 400, 300, 2);
		EllipsizedTextLabel label = new EllipsizedTextLabel(context, Color.WHITE, "A camera name far too long to fit into one grid cell");
		label.layout(-1, 1);
		// Draws with two zeroed 16-element matrices; only the measured width is checked
		// afterwards.
		label.draw(new float[16], new float[16], false);
		assertTrue(String.valueOf(label.textWidth), label.textWidth > 0 && label.textWidth <= 200);
	}
}
