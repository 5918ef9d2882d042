/*
 * Shows a 42-day month grid for one camera and asks the server which days of that month have
 * recordings. onCreate builds the channel and client, puts the date on the 1st and calls
 * refreshCalendar. refreshCalendar rebuilds the days, retitles the screen and sends a calendar
 * request whose id it keeps. onHttpResult accepts only the answer to that latest id, stores the
 * recorded-day flags and notifies the adapter. Tapping a day with a record pushes the timeline
 * screen onto the search stack.
 */
package com.garmelin.ssm.search;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.cgi.HttpRequestClient;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.CalendarInfo;
import com.samsung.techwin.settings.ChannelInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A month of one camera: 7x6 days from the Sunday on or before the 1st, the days with recordings
 * marked from the calendar request; a marked day opens its timeline.
 */
public class SearchCalendarActivity extends Activity implements HttpResultListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	Calendar currentDate;
	ArrayList dayList = new ArrayList();
	boolean[] recordedDays;
	GridView calendarGrid;
	private CalendarGridAdapter adapter;
	private TextView titleView;
	private int deviceUid, cameraUid, requestId;
	private HttpRequestClient client;
	private CameraChannel channel;

	/** The server channel for the requests about a device, as the live player builds it. */
	static CameraChannel channelOf(int deviceUid) {
		ServerInfo server = SessionManager.getServerInfo();
		ChannelInfo ci = SessionManager.getChannelInfo(deviceUid);
		return new CameraChannel(server.address, server.port, ci.getAddress(), ci.getPort());
	}

	@Override
	public void onBackPressed() {
		((SearchActivityGroup) getParent()).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		deviceUid = getIntent().getIntExtra("DeviceUid", 0);
		cameraUid = getIntent().getIntExtra("CameraUid", 0);
		channel = channelOf(deviceUid);
		client = new HttpRequestClient(this, null);
		titleView = (TextView) findViewById(R.id.left_text);
		findViewById(R.id.Month_Button).setOnClickListener(this);
		calendarGrid = (GridView) findViewById(R.id.Calendar_GridView);
		adapter = new CalendarGridAdapter(this, this);
		calendarGrid.setAdapter(adapter);
		calendarGrid.setOnItemClickListener(this);
		currentDate = Calendar.getInstance();
		// Starting on day 1 makes the back-step in refreshCalendar land on the Sunday on or before
		// the 1st. It also stops month steps from clamping the day: Jan 31 plus one month would
		// become Feb 28.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		refreshCalendar();
	}

	/**
	 * This only moves the date, so the caller must call refreshCalendar afterwards. Years are
	 * added before months, each with Calendar's rollover, so months -1 from January gives December
	 * of the previous year.
	 */
	void moveMonth(int years, int months) {
		currentDate.add(Calendar.YEAR, years);
		currentDate.add(Calendar.MONTH, months);
	}

	void refreshCalendar() {
		dayList.clear();
		// Cleared so the previous month's marks don't show on the new grid while its request is
		// pending.
		recordedDays = null;
		Calendar day = (Calendar) currentDate.clone();
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) steps back 3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		// 42 cells cover any month: even 31 days starting on a Saturday fill only six rows.
		for (int i = 0; i < 42; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			DayInfo info = new DayInfo();
			info.year = day.get(Calendar.YEAR);
			info.month = day.get(Calendar.MONTH);
			info.day = day.get(Calendar.DAY_OF_MONTH);
			// Only month numbers are compared, so days spilling in from the neighbouring months
			// get false.
			info.inCurrentMonth = info.month == currentDate.get(Calendar.MONTH);
			dayList.add(info);
		}
		// Calendar months are 0-based, hence the +1 both here and in the request.
		titleView.setText(String.format("%04d.%02d", currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1));
		adapter.notifyDataSetChanged();
		// Each refresh replaces requestId, so an answer for an earlier month is ignored in
		// onHttpResult.
		requestId = client.requestCalendar(channel, deviceUid, cameraUid, currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH) + 1);
	}

	@Override
	public void onHttpResult(int id, int errorCode, HttpResponse response) {
		// errorCode is tested first, so response is only dereferenced for a call that reported no
		// error.
		if (id == requestId && errorCode == 0 && response.isSuccess()) {
			recordedDays = ((CalendarInfo) response.getData()).getRecordedDays();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The picker opens on the 1st of the shown month and is built on the parent group activity
		// that hosts this screen.
		new DatePickerDialog(getParent(), new CalendarDateSetListener(this), currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH), 1).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DayInfo info = (DayInfo) dayList.get(position);
		if (info.hasRecord) {
			Intent intent = new Intent(this, SearchTimeLineActivity.class);
			intent.putExtra("DeviceUid", deviceUid);
			intent.putExtra("CameraUid", cameraUid);
			// The month is made 1-based and every part zero-padded into yyyyMMdd, the form
			// SearchTimeLineActivity takes apart by substring.
			intent.putExtra("Date", String.format("%04d%02d%02d", info.year, info.month + 1, info.day));
			SearchActivityGroup.instance.startChildActivity(intent);
		}
	}
}
