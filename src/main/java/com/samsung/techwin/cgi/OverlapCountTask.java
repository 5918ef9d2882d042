/*
 * Asks for the overlap count of one device on a date, parses a zero-status reply into
 * OverlapCountInfo, and posts it to the commander's handler under 3001 with the caller's
 * requestId.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.OverlapCountInfo;

/*package*/ class OverlapCountTask implements Runnable {
	final CameraCommander commander;
	private final int deviceUid;
	private final String date;
	private final CameraChannel channel;
	private final int requestId;

	OverlapCountTask(final CameraCommander commander, final int deviceUid,
			final String date, final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.deviceUid = deviceUid;
		this.date = date;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			String request = "/cgi-bin/sdk/search_sdk.cgi?msubmenu=overlapcount&action=view&deviceuid=";
			request += deviceUid;
			request += "&date=";
			// The date is appended as given, without encoding; a null date becomes the text "null"
			// through string concatenation.
			request += date;
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			// Default for a non-zero status: type 5004 with no data, so the receiver sees success
			// false and arg2 holds the status.
			HttpResponse result = commander.buildResult(5004, null, null);
			if (status == 0) {
				OverlapCountInfo countInfo = ResponseParser.parseOverlapCount(body);
				result = commander.buildResult(5004, countInfo, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}

}
