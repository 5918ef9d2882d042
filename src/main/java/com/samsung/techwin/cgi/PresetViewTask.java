/*
 * Fetches the preset list of one camera, parses a zero-status body into PresetListResponse, and
 * reports it as a 3001 message, or as code -1000000 with a null object if anything throws.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.model.PresetListResponse;

/*package*/ class PresetViewTask implements Runnable {
	final CameraCommander commander;
	private final int cameraUid;
	private final CameraChannel channel;
	private final int requestId;

	PresetViewTask(final CameraCommander commander, final int cameraUid,
			final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.cameraUid = cameraUid;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			String request = "/cgi-bin/sdk/device.cgi?msubmenu=preset&action=view&camerauid="
					+ cameraUid;
			ChannelResponse response = commander.listener.request(channel, request);
			int status = response.getStatus();
			String body = response.getBody();
			// Kept for any non-zero status, this result has type 5008, null data and a null body,
			// so success is false.
			HttpResponse result = commander.buildResult(5008, null, null);
			if (status == 0) {
				PresetListResponse presetList = ResponseParser.parsePresetList(body);
				result = commander.buildResult(5008, presetList, body);
			}
			commander.postMessage(3001, requestId, status, result);
		} catch (Exception e) {
			e.printStackTrace();
			commander.postMessage(3001, requestId, -1000000, null);
		}
	}

}
