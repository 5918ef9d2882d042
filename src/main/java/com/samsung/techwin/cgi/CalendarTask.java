/*
 * Builds a calendar search query for one device and uid in a given year and month, sends it
 * through the commander's listener on a worker thread, and parses a zero-status body into
 * CalendarInfo. The outcome goes back through the commander's handler as a 3001 message keyed by
 * requestId.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.CalendarInfo;

/*package*/ class CalendarTask implements Runnable {
	final CameraCommander commander;
	private final int deviceUid;
	private final int uid;
	private final CameraChannel channel;
	private final int month;
	private final int year;
	private final int requestId;

	CalendarTask(final CameraCommander commander, final int deviceUid,
			final int uid, final int year, final int month,
			final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.deviceUid = deviceUid;
		this.uid = uid;
		this.year = year;
		this.month = month;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			String request = "/cgi-bin/sdk/search_sdk.cgi?msubmenu=calendar&action=view&deviceuid=";
			request += deviceUid;
			request += "&uid=";

			request += uid;

			request += "&year=";
			request += year;
			request += "&mon=";
			// Year and month are appended as plain decimal ints, so month 3 gives "&mon=3" with no
			// zero padding.
			request += month;
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			// A non-zero status keeps this result with null data, so its success flag is false and
			// its body null; only status 0 replaces it.
			HttpResponse result = commander.buildResult(5006, null, null);
			if (status == 0) {
				CalendarInfo calendarInfo = ResponseParser.parseCalendar(body);
				result = commander.buildResult(5006, calendarInfo, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}

}
