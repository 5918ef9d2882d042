/*
 * Requests system info for all devices, for one device, or for one uid on a device, then parses a
 * zero-status body into SiteInfo and posts it as a 3001 message.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.SiteInfo;

/*package*/ class SystemInfoTask implements Runnable {
	final CameraCommander commander;
	private final int deviceUid;
	private final int uid;
	private final CameraChannel channel;
	private final int requestId;

	SystemInfoTask(final CameraCommander commander, final int deviceUid,
			final int uid, final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.deviceUid = deviceUid;
		this.uid = uid;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			String request = "/cgi-bin/sdk/system.cgi?msubmenu=sysinfo&action=view";
			// A value of -1 means "all": with deviceUid -1 the uid is ignored and "&deviceuid=all"
			// is sent, while deviceUid 4 with uid -1 ends the query with "&deviceuid=4&uid=all".
			if (deviceUid == -1) {
				request += "&deviceuid=all";
			} else {
				request += "&deviceuid=" + deviceUid;
				if (uid == -1) {
					request += "&uid=all";
				} else {
					request += "&uid=" + uid;
				}
			}
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			// A non-zero status posts this result with null data and type 5000.
			HttpResponse result = commander.buildResult(5000, null, null);
			if (status == 0) {
				SiteInfo siteInfo = ResponseParser.parseSiteInfo(body);
				result = commander.buildResult(5000, siteInfo, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}
}
