package com.garmelin.ssm.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTimeLineViewTest {

	private static GregorianCalendar at(int hour, int minute) {
		return new GregorianCalendar(2024, 0, 15, hour, minute, 0);
	}

	private static TimeLine line(int fromHour, int toHour, EventType type) {
		return new TimeLine(at(fromHour, 0), at(toHour, 0), type, DstType.Normal);
	}

	@Test
	public void theDialKeepsOnlyTheFilteredEventTypes() {
		SearchTimeLineView view = new SearchTimeLineView(RuntimeEnvironment.getApplication(), null);
		view.setArrowView(new ArrowView(RuntimeEnvironment.getApplication(), null));
		final ArrayList<Integer> times = new ArrayList<Integer>();
		view.setHandler(new Handler(Looper.getMainLooper(), msg -> times.add(msg.arg1)));
		// The layout pass and the surface, as the system does them.
		view.layout(0, 0, 480, 480);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}

		view.setTimeLineInfo(new TimeLine[] { line(2, 3, EventType.Motion), line(5, 6, EventType.Alarm), line(8, 9, EventType.Motion) });
		// Only alarms: the time snaps to the alarm, and a time inside a motion entry moves on to it.
		view.applyEventTypes(EnumSet.of(EventType.Alarm));
		view.setTimeAndDraw(at(2, 30));
		// After the last alarm the time wraps to the first one.
		view.setTimeAndDraw(at(7, 0));
		// An empty filter shows every entry again.
		view.applyEventTypes(EnumSet.noneOf(EventType.class));
		view.setTimeAndDraw(at(8, 30));
		view.setTimeAndDraw(at(4, 0));
		// A filter that hides every entry leaves the time where it is set.
		view.applyEventTypes(EnumSet.of(EventType.VideoLoss));
		view.setTimeAndDraw(at(10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[7200, 18000, 18000, 18000, 7200, 18000]", times.toString());
	}
}
