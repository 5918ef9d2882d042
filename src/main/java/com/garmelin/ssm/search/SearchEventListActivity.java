/*
 * Asks for the whole-day timeline of one camera, date and overlap item, as given by the intent,
 * and lists each returned entry as an event with its type, start and end. onHttpResult adds
 * entries only for the kept request id and a successful response, then tells the list adapter to
 * redraw.
 */
package com.garmelin.ssm.search;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.samsung.techwin.cgi.HttpRequestClient;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;
import com.samsung.techwin.sdk.model.EventInfo;
import com.samsung.techwin.sdk.model.TimelineInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The events of one day and recording item: one row per timeline entry.
 */
public class SearchEventListActivity extends ListActivity implements HttpResultListener {
	/**
	 * Indexed by EventType ordinal, so it needs one icon per enum constant in declaration order.
	 */
	private static final int[] EVENT_ICONS = { R.drawable.event_all, R.drawable.event_continuous, R.drawable.event_motion,
			R.drawable.event_alarm, R.drawable.event_videoloss };
	ArrayList events = new ArrayList();
	DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private int requestId;

	@Override
	public void onBackPressed() {
		((SearchActivityGroup) getParent()).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Event_List);
		setListAdapter(new EventListAdapter(this, this));
		Intent intent = getIntent();
		int deviceUid = intent.getIntExtra("DeviceUid", 0);
		// The request spans 000000 to 235959 of the yyyyMMdd date; Overlap falls back to 0. The
		// returned id is kept to match the answer.
		requestId = new HttpRequestClient(this, null).requestTimeline(SearchCalendarActivity.channelOf(deviceUid), deviceUid,
				intent.getIntExtra("CameraUid", 0), intent.getStringExtra("Date"), "000000", "235959", intent.getIntExtra("Overlap", 0));
	}

	@Override
	public void onHttpResult(int id, int errorCode, HttpResponse response) {
		if (id == requestId && errorCode == 0 && response.isSuccess()) {
			for (TimeLine line : ((TimelineInfo) response.getData()).getTimeLines()) {
				// Entries are appended to events; this screen sends only one request.
				events.add(new EventInfo(line.getEventType(), line.getStartTime(), line.getEndTime()));
			}
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	int getEventIcon(EventType type) {
		// The icon is picked by position, e.g. the enum's third constant gets event_motion.
		return EVENT_ICONS[type.ordinal()];
	}

	String getEventName(EventType type) {
		// The constant's Java name is shown as it is, untranslated.
		return type.name();
	}
}
