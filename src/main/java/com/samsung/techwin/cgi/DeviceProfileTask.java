/*
 * Requests a device profile view with up to three optional id filters, parses a zero-status body
 * into CameraDetail on the worker thread, and posts the result as a 3001 message.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.CameraDetail;

/*package*/ class DeviceProfileTask implements Runnable {
	final CameraCommander commander;
	private final int deviceUid;
	private final int uid;
	private final int videoUid;
	private final CameraChannel channel;
	private final int requestId;

	DeviceProfileTask(final CameraCommander commander, final int deviceUid,
			final int uid, final int videoUid, final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.deviceUid = deviceUid;
		this.uid = uid;
		this.videoUid = videoUid;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			// A value of -1 in any id means that parameter is omitted. For example, deviceUid 2,
			// uid -1 and videoUid 5 give "...action=view&deviceuid=2&videouid=5", and all three at
			// -1 send the bare view request.
			String request = "/cgi-bin/sdk/device.cgi?msubmenu=profile&action=view";
			if (deviceUid != -1) {
				request += "&deviceuid=" + deviceUid;
			}
			if (uid != -1) {
				request += "&uid=" + uid;
			}
			if (videoUid != -1) {
				request += "&videouid=" + videoUid;
			}
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			HttpResponse result = commander.buildResult(5007, null, null);
			if (status == 0) {
				CameraDetail cameraDetail = ResponseParser.parseCameraDetail(body);
				result = commander.buildResult(5007, cameraDetail, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}
}
