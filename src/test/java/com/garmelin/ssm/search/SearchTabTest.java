/*
 * Walks the Search tab under Robolectric against a local ManagementServer. Each test starts the
 * server, logs in as admin and builds SearchActivityGroup, whose LocalActivityManager hosts the
 * child screens. The helpers act on the child currently shown, or on the latest dialog. They then
 * let TestSession settle pending work before the asserts read views or activity fields. The tests
 * go from sites to cameras to a month calendar, through a day's timeline with its item, time and
 * event filters, play and event list, through a player run to its end and replayed, and into the
 * prompt for an hour recorded twice.
 */
package com.garmelin.ssm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.samsung.techwin.sdk.data.EventType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ManagementServer;

/** The Search tab from its group down, against the stand-in server, logged in as admin. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
	private ManagementServer server;
	/**
	 * The root activity; screens under test are its children, so their state is read through
	 * shown() and activities it starts outright through its shadow.
	 */
	private SearchActivityGroup group;

	@Before
	public void start() throws Exception {
		server = TestSession.startServer();
		// A non-zero login code fails the test here, before the group is built and opens its first
		// screen.
		assertEquals(0, TestSession.login(server, "admin", "secret"));
		group = Robolectric.buildActivity(SearchActivityGroup.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Activity shown() {
		// Changes whenever a child is started or backed out of, so callers read it again after
		// each step; a test keeps an old reference only to check with assertSame that the same
		// instance came back.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private String text(int id) {
		// Throws a ClassCastException if the id on the shown screen is not a TextView.
		return ((TextView) shown().findViewById(id)).getText().toString();
	}

	/** Taps a row of the shown list or grid once it is laid out. */
	private void tap(int listId, int position) {
		AbsListView list = (AbsListView) shown().findViewById(listId);
		// Rows exist only once the list has been laid out, so a tap before childCount passes
		// position would find no child to click.
		TestSession.waitUntil(() -> list.getChildCount() > position);
		// performItemClick calls the item click listener without looking at whether the row is
		// enabled, so a disabled row still reaches the activity's handler.
		list.performItemClick(list.getChildAt(position), position, position);
		// A condition that is already true turns waitUntil into a settle step: whatever it runs
		// before its first check runs once after the click.
		TestSession.waitUntil(() -> true);
	}

	private void click(int id) {
		TestSession.tap(shown().findViewById(id));
	}

	/** Drags the dial's arrow from its tip to the hour, with a finger on the shown screen. */
	private void dragArrowTo(int hour) {
		View dial = shown().findViewById(R.id.TimeLine_View);
		ArrowView arrow = (ArrowView) shown().findViewById(R.id.Arrow_View);
		// Private ArrowView fields are read by reflection: the arrow's length, its centre within
		// the dial and its current angle in degrees.
		float length = ReflectionHelpers.getField(arrow, "lineLength");
		int[] at = new int[2];
		dial.getLocationInWindow(at);
		// The centre is relative to the dial, so the dial's place in the window is added to get
		// window coordinates for the decor view.
		float x = at[0] + (float) ReflectionHelpers.getField(arrow, "centerX");
		float y = at[1] + (float) ReflectionHelpers.getField(arrow, "centerY");
		double from = Math.toRadians((float) ReflectionHelpers.getField(arrow, "degree"));
		// An hour is 15 degrees (360 over 24), measured clockwise from straight up with y growing
		// downward: hour 0 gives (x, y - length), hour 6 gives (x + length, y), and 13 gives 195
		// degrees, just past the bottom.
		float toX = x + length * (float) Math.sin(Math.toRadians(hour * 15)), toY = y - length * (float) Math.cos(Math.toRadians(hour * 15));
		View window = group.getWindow().getDecorView();
		// The finger goes down on the arrow's current tip, found from its angle by the same
		// formula, so the dial sees a drag of the arrow rather than a touch elsewhere.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + length * (float) Math.sin(from), y - length * (float) Math.cos(from), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
		TestSession.waitUntil(() -> true);
	}

	/**
	 * Presses the positive button of whichever dialog was shown last, so it must follow the call
	 * that opened that dialog; DatePickerDialog and TimePickerDialog extend AlertDialog, so the
	 * cast holds for both.
	 */
	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSession.waitUntil(() -> true);
	}

	/** The day's timeline; the system creates the dial's surface once it is laid out. */
	private SearchTimeLineActivity timeline(String date) {
		// The timeline reads DeviceUid, CameraUid and the day, as yyyyMMdd, from its intent.
		group.startChildActivity(new Intent(group, SearchTimeLineActivity.class).putExtra("DeviceUid", 10)
				.putExtra("CameraUid", 11).putExtra("Date", date));
		SearchTimeLineView dial = ((SearchTimeLineActivity) shown()).timeLineView;
		// Robolectric gives the SurfaceView a fake holder that does not call its callbacks, so
		// surfaceCreated is called by hand on the first layout pass; the listener removes itself
		// first so later layouts do not create the surface again.
		dial.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				dial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				for (SurfaceHolder.Callback callback : shadowOf(dial).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(dial.getHolder());
				}
			}
		});
		return (SearchTimeLineActivity) shown();
	}

	private void pickTime(int button, int hour, int minute) {
		// The picker opened by the button becomes the latest dialog, which ok() then confirms with
		// the new time.
		click(button);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		ok();
	}

	@Test
	public void sitesThenCamerasThenTheMonthOfACamera() {
		// Site 1 lists its device, then its child site.
		assertEquals("Sites", text(R.id.left_text));
		tap(android.R.id.list, 1);
		assertEquals("East", text(R.id.left_text));
		tap(android.R.id.list, 0);
		assertEquals("Recorder B", text(R.id.left_text));
		// Roof (23) is offline: its row is disabled and a tap stays on the list.
		Activity cameras = shown();
		AbsListView list = (AbsListView) cameras.findViewById(android.R.id.list);
		// Row 2 is the offline camera; since performItemClick ignores the enabled state,
		// assertSame shows that the activity itself refuses to open it.
		tap(android.R.id.list, 2);
		assertFalse(list.getChildAt(2).isEnabled());
		assertSame(cameras, shown());

		// Two backs go from Recorder B's cameras to East and then to the site list; rows 0 and 0
		// then open the site's own device and its first camera, whose screen is the calendar.
		group.onBackPressed();
		group.onBackPressed();
		tap(android.R.id.list, 0);
		tap(android.R.id.list, 0);
		SearchCalendarActivity calendar = (SearchCalendarActivity) shown();
		click(R.id.Month_Button);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 17);
		ok();
		// recordedDays is set when the server's answer arrives; dayList is read only after that.
		TestSession.waitUntil(() -> calendar.recordedDays != null);
		assertEquals("2026.12", text(R.id.left_text));
		ArrayList<Integer> marked = new ArrayList<Integer>();
		// dayList holds plain objects, cast to DayInfo; only days with hasRecord are collected, in
		// grid order.
		for (Object day : calendar.dayList) {
			if (((DayInfo) day).hasRecord) {
				marked.add(((DayInfo) day).day);
			}
		}
		assertEquals("[5, 12, 20]", marked.toString());
		// 1 December 2026 is a Tuesday: the 5th is the seventh cell.
		tap(R.id.Calendar_GridView, 6);
		// With the 1st in cell index 2, day d sits in cell d + 1, so cell 6 opens the 5th and the
		// timeline receives 20261205.
		assertEquals("20261205", shown().getIntent().getStringExtra("Date"));
		// Back shows the calendar as it was left, on its month.
		shown().onBackPressed();
		// The same instance returns still on December, so backing out of the timeline neither
		// rebuilds the calendar nor resets its month.
		assertSame(calendar, shown());
		assertEquals("2026.12", text(R.id.left_text));
	}

	@Test
	public void aDayOfRecordingsItsItemsFilterTimesPlayAndEvents() {
		// Camera 11 on device 10, on 5 December 2026; the first wait covers loading the day, after
		// which item 1 spans 08:00 to 09:00.
		SearchTimeLineActivity day = timeline("20261205");
		TestSession.waitUntil(() -> "08:00:00".equals(text(R.id.StartTime_TextView)));
		assertEquals("1", text(R.id.Item_TextView));
		assertEquals("09:00:00", text(R.id.EndTime_TextView));

		// Item 2 holds the alarm from 10:00.
		click(R.id.Item_Button);
		// The item button opens a list dialog; index 1 is the second recording and index 0 goes
		// back to the first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSession.waitUntil(() -> "10:00:00".equals(text(R.id.StartTime_TextView)));
		assertEquals("2", text(R.id.Item_TextView));
		click(R.id.Item_Button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSession.waitUntil(() -> "08:00:00".equals(text(R.id.StartTime_TextView)));

		// The end follows the picked start by one hour: a 10:15 start gives 11:15:00.
		pickTime(R.id.Time_Select_Button, 10, 15);
		assertEquals("11:15:00", text(R.id.EndTime_TextView));
		// 09:00 is before the 10:15 start, so the end is refused with a toast and stays 11:15:00.
		pickTime(R.id.End_Time_Button, 9, 0);
		assertEquals("The end time must be after the start time on the same day.", ShadowToast.getTextOfLatestToast());
		assertEquals("11:15:00", text(R.id.EndTime_TextView));
		// A picker gives only hours and minutes; 23:59 is shown with 59 seconds, the last second
		// of the day.
		pickTime(R.id.End_Time_Button, 23, 59);
		assertEquals("23:59:59", text(R.id.EndTime_TextView));
		// A drag to 13:00, after the last recording, moves to the first one, as the picker does.
		dragArrowTo(13);
		// The 10:15 start and 23:59:59 end set above are both replaced by the bounds of the first
		// recording.
		assertEquals("08:00:00", text(R.id.StartTime_TextView));
		assertEquals("09:00:00", text(R.id.EndTime_TextView));

		// Only motion: the time moves to the motion at 09:30. Cancel puts back the checks of the opening.
		click(R.id.Event_Select_Button);
		// Toggling rows 0 and 2 leaves only row 2 checked, which becomes the Motion filter once
		// confirmed, and the times move to the first motion entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ok();
		assertEquals("[Motion]", day.eventTypes.toString());
		assertEquals("09:30:00", text(R.id.StartTime_TextView));
		assertEquals("10:30:00", text(R.id.EndTime_TextView));
		click(R.id.Event_Select_Button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSession.waitUntil(() -> true);
		assertEquals("[false, false, true, false, false]", java.util.Arrays.toString(day.checkedEventTypes));

		click(R.id.Play_Button);
		// The player is started by the group itself, not as a child, so it is taken from the
		// group's shadow instead of shown().
		Intent play = shadowOf((Activity) group).getNextStartedActivity();
		assertEquals(SearchSinglePlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player's keys are deviceUid and cameraUid in lower case, unlike the timeline's
		// DeviceUid and CameraUid.
		assertEquals(10, play.getIntExtra("deviceUid", 0));
		assertEquals(11, play.getIntExtra("cameraUid", 0));
		// The range is the motion entry chosen above, written as yyyyMMdd'T'HHmmss.
		assertEquals("20261205T093000", play.getStringExtra("StartTime"));
		assertEquals("20261205T103000", play.getStringExtra("EndTime"));
		assertEquals(day.selectedTime.getTimeInMillis(), play.getLongExtra("Time", 0));
		assertEquals(1, play.getIntExtra("Overlap", 0));

		click(R.id.Event_List_Button);
		SearchEventListActivity events = (SearchEventListActivity) shown();
		// The list fills from the server; waiting for both entries keeps the row reads below from
		// running on an empty list.
		TestSession.waitUntil(() -> events.events.size() == 2);
		tap(android.R.id.list, 1);
		AbsListView list = events.getListView();
		// Row 1 is the motion at 09:30, its name shown as the enum constant's name.
		assertEquals(EventType.Motion.name(), ((TextView) list.getChildAt(1).findViewById(R.id.EventNameText)).getText());
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.EventTimeText)).getText().toString().endsWith("09:30:00 ~ 09:45:00"));
	}

	@Test
	public void playFromTheTimelineEndsAtTheEndTimeAndPlaysAgain() {
		timeline("20261205");
		TestSession.waitUntil(() -> "08:00:00".equals(text(R.id.StartTime_TextView)));
		// An end of 08:01, just after the 08:00 start, keeps the played window short, so playback
		// reaches its end within the test.
		pickTime(R.id.End_Time_Button, 8, 1);
		click(R.id.Play_Button);
		SearchSinglePlayerActivity player = SearchPlayerTest.open(shadowOf((Activity) group).getNextStartedActivity());
		// A tap on the video shows the controls.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down and up at one spot, with no move between, counts as a tap on the video.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		// onStartTrackingTouch is called directly, as if the bar had been grabbed; the controls
		// must be enabled before the seek is set.
		player.onStartTrackingTouch(player.timeSeekBar);
		TestSession.waitUntil(() -> player.controlsEnabled);
		player.timeSeekBar.setProgress(57);
		// Ending the touch applies the seek; the Play button then resumes playback until the end
		// toast appears.
		player.onStopTrackingTouch(player.timeSeekBar);
		TestSession.tap(player.findViewById(R.id.Play_Button));
		TestSession.waitUntil(() -> "The playback has ended.".equals(ShadowToast.getTextOfLatestToast()));
		// A person reacts after the last frames of the closing stream have been handled.
		SearchPlayerTest.sleep(300);
		TestSession.tap(player.findViewById(R.id.Play_Button));
		// An elapsed time between 0.5 and 5 seconds shows a fresh run, and the 08:00:0 prefix puts
		// the clock in the window's first ten seconds, not at the earlier seek.
		TestSession.waitUntil(() -> player.elapsedSeconds > 0.5 && player.elapsedSeconds < 5);
		String clock = ((TextView) player.findViewById(R.id.PlayTime_TextView)).getText().toString();
		assertTrue(clock, clock.startsWith("08:00:0"));
		// Back hides the controls, then closes.
		player.onBackPressed();
		player.onBackPressed();
		TestSession.waitUntil(player::isFinishing);
	}

	@Test
	public void anHourRecordedTwiceInTheDstChangeAsksWhichPass() {
		timeline("20261220");
		// The prompt opens by itself once the day has loaded, with no button pressed; until a pass
		// is chosen the start stays at midnight.
		TestSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("00:00:00", text(R.id.StartTime_TextView));
		// Index 1 picks the second pass of the repeated hour.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("01:00:00", text(R.id.StartTime_TextView));
		assertEquals("02:00:00", text(R.id.EndTime_TextView));
	}
}
