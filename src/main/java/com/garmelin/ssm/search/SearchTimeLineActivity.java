/*
 * Drives the day search of one camera. onCreate parses the yyyyMMdd date, sets the start to that
 * midnight and the end an hour later, then asks for the day's overlap count. That answer fills
 * item names 1..n, shows the progress dialog and requests the first item's timeline. The timeline
 * answer is sorted, the dialog removed and a redraw posted. Dial, pickers and dialogs report back
 * through moveToTime, updateEndTime and the filter OK. Together these keep selectedTime, endTime
 * and eventTypes, which Play and the event list read. A rotation rebuilds the views from that kept
 * state.
 */
package com.garmelin.ssm.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.cgi.HttpRequestClient;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;
import com.samsung.techwin.sdk.model.OverlapCountInfo;
import com.samsung.techwin.sdk.model.TimelineInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;

/**
 * One day of one camera: the recording items (overlaps) of the day, the 24-hour dial of the chosen
 * item with its event filter, the start and end of the playback, and Play.
 */
public class SearchTimeLineActivity extends Activity implements HttpResultListener, View.OnClickListener,
		DialogInterface.OnClickListener {
	/**
	 * One flag per EventType ordinal, all true at start. The filter dialog edits this array in
	 * place, and its cancel paths get a copy to restore.
	 */
	boolean[] checkedEventTypes;
	/**
	 * Set by the filter's OK from checkedEventTypes; it holds All alone whenever All is among the
	 * checked types.
	 */
	EnumSet eventTypes;
	Handler handler;
	/**
	 * Empty until the overlap count arrives, so before then the item chooser lists nothing and the
	 * item label stays blank.
	 */
	String[] itemNames = new String[0];
	int[] itemValues;
	int selectedItemIndex;
	TextView selectedItemText;
	PlaybackSettings searchTarget;
	/**
	 * searchDate is midnight of the chosen day and selectedTime the start on that day; moveToTime
	 * changes only its time of day.
	 */
	GregorianCalendar searchDate, selectedTime;
	SearchTimeLineView timeLineView;
	TimeLine[] timeLines;
	Button timeSelectButton, eventSelectButton, playButton;
	private GregorianCalendar endTime;
	private TextView startTimeText, endTimeText;
	private String date;
	/**
	 * overlap is the item whose timeline was last requested, and the two request ids are matched
	 * in onHttpResult. appliedOrientation is the orientation the current views were inflated for.
	 */
	private int overlap, overlapRequest, timelineRequest, appliedOrientation;
	private HttpRequestClient client;
	private CameraChannel channel;
	private TimeLineOrientationListener orientationListener;
	private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onBackPressed() {
		((SearchActivityGroup) getParent()).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int deviceUid = getIntent().getIntExtra("DeviceUid", 0);
		date = getIntent().getStringExtra("Date");
		searchTarget = SessionManager.getPlaybackSettings(deviceUid, getIntent().getIntExtra("CameraUid", 0));
		// The month is made 0-based for the calendar; date must hold at least 8 digits.
		searchDate = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		selectedTime = (GregorianCalendar) searchDate.clone();
		handler = new TimeLineHandler(this);
		checkedEventTypes = new boolean[EventType.values().length];
		// All types start checked, which the OK handler would reduce to All alone.
		Arrays.fill(checkedEventTypes, true);
		eventTypes = EnumSet.of(EventType.All);
		// Kept so updateOrientation rebinds views only when the orientation really changes.
		appliedOrientation = getResources().getConfiguration().orientation;
		bindViews();
		// null derives the end from selectedTime, still midnight here, giving 01:00:00.
		updateEndTime(null);
		updateTimeLabels();
		orientationListener = new TimeLineOrientationListener(this, this);
		client = new HttpRequestClient(this, null);
		channel = SearchCalendarActivity.channelOf(deviceUid);
		// Only the overlap count is asked for here; the timeline request follows from its answer.
		overlapRequest = client.requestOverlapCount(channel, deviceUid, date);
	}

	/**
	 * Runs again on rotation and replaces every view reference, so the state shown on the old
	 * views must be put back afterwards, as updateOrientation does.
	 */
	private void bindViews() {
		setContentView(R.layout.timeline);
		timeLineView = (SearchTimeLineView) findViewById(R.id.TimeLine_View);
		timeLineView.setArrowView((ArrowView) findViewById(R.id.Arrow_View));
		timeLineView.setHandler(handler);
		selectedItemText = (TextView) findViewById(R.id.Item_TextView);
		startTimeText = (TextView) findViewById(R.id.StartTime_TextView);
		endTimeText = (TextView) findViewById(R.id.EndTime_TextView);
		timeSelectButton = button(R.id.Time_Select_Button);
		eventSelectButton = button(R.id.Event_Select_Button);
		playButton = button(R.id.Play_Button);
		// These buttons need only the click listener, so their references are not kept.
		button(R.id.Item_Button);
		button(R.id.End_Time_Button);
		button(R.id.Event_List_Button);
	}

	private Button button(int id) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
	}

	@Override
	public void onHttpResult(int id, int errorCode, HttpResponse response) {
		// A failed call gives null data. For the overlap request nothing then happens, while a
		// failed timeline still clears the dial and closes the dialog.
		Object data = errorCode == 0 ? response.getData() : null;
		if (id == overlapRequest && data != null) {
			itemValues = ((OverlapCountInfo) data).getOverlaps();
			itemNames = new String[itemValues.length];
			for (int i = 0; i < itemValues.length; i++) {
				itemNames[i] = String.valueOf(i + 1);
			}
			selectedItemIndex = 0;
			selectedItemText.setText(itemNames[0]);
			// Dialog 0 is the progress dialog; it stays until the timeline answer removes it.
			showDialog(0);
			requestTimeLine(searchTarget, itemValues[0]);
		} else if (id == timelineRequest) {
			timeLines = data == null ? null : ((TimelineInfo) data).getTimeLines();
			if (timeLines != null) {
				// Sorted with TimeLineComparator before drawing, so the dial and findTimeLineIndex
				// see the entries in that order.
				Arrays.sort(timeLines, new TimeLineComparator());
			}
			removeDialog(0);
			// The view update is posted through the handler rather than run inline.
			handler.post(new TimeLineUpdateRunnable(this));
		}
	}

	void requestTimeLine(PlaybackSettings target, int overlap) {
		// Kept so the event list and Play use the same item; each call replaces timelineRequest,
		// so an answer to an earlier request is ignored.
		this.overlap = overlap;
		timelineRequest = client.requestTimeline(channel, target.getDeviceUid(), target.getCameraUid(), date, "000000", "235959", overlap);
	}

	void refreshTimeLines() {
		timeLineView.setTimeLineInfo(timeLines);
	}

	/**
	 * The time of the dial or the picker; a wall-clock time both passes of a DST hour cover asks which.
	 * A time the user set is snapped onto a recording by the dial, which reports the snap with fromUser false.
	 */
	void moveToTime(int h, int m, int s, boolean fromUser) {
		selectedTime.set(Calendar.HOUR_OF_DAY, h);
		selectedTime.set(Calendar.MINUTE, m);
		selectedTime.set(Calendar.SECOND, s);
		// A time covered by both a DST1 and a DST2 entry is ambiguous, e.g. 02:30 on the day
		// clocks go back. The user then picks the pass in dialog 1, and the labels are not updated
		// here.
		if (findTimeLineIndex(true) != -1 && findTimeLineIndex(false) != -1) {
			showDialog(1);
		} else {
			updateStartTime();
			updateEndTime(null);
			updateTimeLabels();
		}
		// Only a time the user set is pushed to the dial; a time the dial reports itself is not
		// sent back to it.
		if (fromUser) {
			timeLineView.setTimeAndDraw(selectedTime);
		}
	}

	void setSearchTime(int h, int m, int s, boolean fromUser) {
		moveToTime(h, m, s, fromUser);
	}

	private static int secondsOfDay(Calendar time) {
		// Wall-clock seconds since midnight, ignoring the date, e.g. 01:02:03 gives 3723.
		return time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60 + time.get(Calendar.SECOND);
	}

	/** The DST1 (first) or DST2 entry covering the wall-clock time of selectedTime, or -1. */
	int findTimeLineIndex(boolean first) {
		int seconds = secondsOfDay(selectedTime);
		for (int i = 0; timeLines != null && i < timeLines.length; i++) {
			if (timeLines[i].getDstType() == (first ? DstType.DST1 : DstType.DST2)
					&& secondsOfDay(timeLines[i].getStartTime()) <= seconds && seconds <= secondsOfDay(timeLines[i].getEndTime())) {
				return i;
			}
		}
		return -1;
	}

	boolean isValidEndTime(GregorianCalendar end) {
		// The end must be strictly after the start and on the same day of the year, e.g. an end of
		// 00:15 against a start of 23:30 on the same day is refused.
		return end.after(selectedTime) && end.get(Calendar.DAY_OF_YEAR) == searchDate.get(Calendar.DAY_OF_YEAR);
	}

	/** null: an hour after the start, at most 23:59:59 of the day. */
	void updateEndTime(GregorianCalendar end) {
		if (end == null) {
			end = (GregorianCalendar) selectedTime.clone();
			// E.g. a start of 23:30:00 gives 00:30:00 of the next day, which is after 23:59:59 and
			// is clamped to it.
			end.add(Calendar.HOUR_OF_DAY, 1);
			GregorianCalendar last = (GregorianCalendar) searchDate.clone();
			// 86399 seconds after midnight is 23:59:59 on a day without a clock change.
			last.add(Calendar.SECOND, 86399);
			if (end.after(last)) {
				end = last;
			}
		}
		// This only stores the end; in onCreate and moveToTime, updateTimeLabels follows to show
		// it.
		endTime = end;
	}

	void updateStartTime() {
		startTimeText.setText(labelFormat.format(selectedTime.getTime()));
	}

	void updateTimeLabels() {
		updateStartTime();
		endTimeText.setText(labelFormat.format(endTime.getTime()));
	}

	void updateOrientation() {
		// Compares the current configuration with the one applied and does nothing if they are the
		// same.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != appliedOrientation) {
			appliedOrientation = orientation;
			bindViews();
			updateTimeLabels();
			// Covers a rotation before the overlap answer, while itemNames is still empty.
			selectedItemText.setText(itemNames.length > 0 ? itemNames[selectedItemIndex] : "");
			handler.post(new TimeLineUpdateRunnable(this));
		}
	}

	/** 0 progress, 1 the pass of a repeated DST hour. */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs opened by showDialog are cached per id until removeDialog, so dialog 0 is built
		// afresh after each timeline answer removes it.
		if (id == 1) {
			return new AlertDialog.Builder(getParent()).setTitle(R.string.Start_Time)
					.setItems(R.array.Dst_Choice, new DstChoiceListener(this)).create();
		}
		// Built on the parent group activity, like every dialog on this screen.
		ProgressDialog dialog = new ProgressDialog(getParent());
		dialog.setMessage(getText(R.string.Processing));
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Item_Button:
			new AlertDialog.Builder(getParent()).setTitle(R.string.Select_Item)
					.setSingleChoiceItems(itemNames, selectedItemIndex, new ItemSelectListener(this)).show();
			break;
		case R.id.Event_Select_Button:
			String[] names = new String[checkedEventTypes.length];
			for (int i = 0; i < names.length; i++) {
				// Names follow enum order, so checkbox i maps to the EventType with ordinal i.
				names[i] = EventType.values()[i].name();
			}
			// The copy is taken before the dialog edits checkedEventTypes in place, so Cancel or
			// back can restore the old flags.
			boolean[] saved = checkedEventTypes.clone();
			new AlertDialog.Builder(getParent()).setTitle(R.string.Event_Filter)
					.setMultiChoiceItems(names, checkedEventTypes, new FilterMultiChoiceListener(this))
					.setPositiveButton(R.string.OK, this)
					.setNegativeButton(R.string.Cancel, new FilterCheckRestoreListener(this, saved))
					.setOnCancelListener(new FilterCheckCancelListener(this, saved)).show();
			break;
		case R.id.Time_Select_Button:
			new TimePickerDialog(getParent(), new TimeSetListener(this), selectedTime.get(Calendar.HOUR_OF_DAY),
					selectedTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.End_Time_Button:
			new TimePickerDialog(getParent(), new EndTimeSetListener(this), endTime.get(Calendar.HOUR_OF_DAY),
					endTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.Event_List_Button:
			Intent events = new Intent(this, SearchEventListActivity.class);
			events.putExtra("DeviceUid", searchTarget.getDeviceUid());
			events.putExtra("CameraUid", searchTarget.getCameraUid());
			events.putExtra("Date", date);
			events.putExtra("Overlap", overlap);
			SearchActivityGroup.instance.startChildActivity(events);
			break;
		case R.id.Play_Button:
			// Start and end go out as yyyyMMdd'T'HHmmss, so 13:05:09 ends in T130509; Time also
			// carries the start in epoch milliseconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			Intent play = new Intent(this, SearchSinglePlayerActivity.class);
			// These two extras use lower-case keys, unlike the others sent from this screen.
			play.putExtra("deviceUid", searchTarget.getDeviceUid());
			play.putExtra("cameraUid", searchTarget.getCameraUid());
			play.putExtra("Time", selectedTime.getTimeInMillis());
			play.putExtra("StartTime", format.format(selectedTime.getTime()));
			play.putExtra("EndTime", format.format(endTime.getTime()));
			play.putExtra("Overlap", overlap);
			// Started directly rather than as a child of the search group, unlike the event list.
			startActivity(play);
			break;
		}
	}

	/** OK of the event filter: All when item 0 is checked, else the checked types. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Rebuilt from the flags on each OK.
		eventTypes = EnumSet.noneOf(EventType.class);
		for (int i = 0; i < checkedEventTypes.length; i++) {
			if (checkedEventTypes[i]) {
				eventTypes.add(EventType.values()[i]);
			}
		}
		// E.g. All plus any other checked type collapses to All alone; with nothing checked the
		// set stays empty.
		if (eventTypes.contains(EventType.All)) {
			eventTypes = EnumSet.of(EventType.All);
		}
		handler.post(new TimeLineUpdateRunnable(this));
	}
}
