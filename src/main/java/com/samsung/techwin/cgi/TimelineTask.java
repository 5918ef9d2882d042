/*
 * Builds a timeline search for one device, uid, date and time window, choosing between two query
 * variants and two parsers by requestType. The parsed TimelineInfo is posted as a 3001 message. It
 * sets the listener timeout to 40000 before sending.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.TimelineInfo;

/*package*/ class TimelineTask  implements Runnable {
	final CameraCommander commander;
	/**
	 * Selects both the msubmenu and the parser: 9008 uses parseTimeline, and every other value
	 * uses parseTimeline2.
	 */
	private final int requestType;
	private final int deviceUid;
	private final int uid;
	private final String date;
	private final String startTime;
	private final String endTime;
	private final int overlap;
	private final CameraChannel channel;
	private final int requestId;
	
	TimelineTask(final CameraCommander commander, final int requestType,
			final int deviceUid, final int uid, final String date,
			final String startTime, final String endTime, final int overlap,
			final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.requestType = requestType;
		this.deviceUid = deviceUid;
		this.uid = uid;
		this.date = date;
		this.startTime = startTime;
		this.endTime = endTime;
		this.overlap = overlap;
		this.channel = channel;
		this.requestId = requestId;
	}
	
	@Override
	public void run() {
		try {
			// request type 9008 asks for "timeline", any other for "timeline2"
			String request = "/cgi-bin/sdk/search_sdk.cgi?msubmenu=";
			if (requestType == 9008) {
				request += "timeline";
			} else {
				request += "timeline2";
			}
			request += "&action=view&deviceuid=";
			request += deviceUid;
			request += "&uid=";
			request += uid;
			request += "&date=";
			request += date;
			request += "&stime=";
			request += startTime;
			request += "&etime=";
			request += endTime;
			request += "&overlap=";
			// Example: requestType 9008, deviceUid 1, uid 2 and overlap 0 give
			// "msubmenu=timeline&action=view&deviceuid=1&uid=2&date=...&stime=...&etime=...&overlap=0".
			// The date and times are appended unencoded.
			request += overlap;
			// The timeout is set right before this request on the listener shared through the
			// commander, and it is not reset here afterwards.
			commander.listener.setTimeout(40000);
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			HttpResponse result = commander.buildResult(requestType, null, null);
			if (status == 0) {
				TimelineInfo timelineInfo = null;
				if (requestType == 9008) {
					timelineInfo = ResponseParser.parseTimeline(body);
				} else {
					timelineInfo = ResponseParser.parseTimeline2(body);
				}
				// The success result's type is 5005 for both variants, while the default built
				// above uses requestType as its type.
				result = commander.buildResult(5005, timelineInfo, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}

}
