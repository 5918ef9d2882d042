/*
 * Sends one prepared PTZ query to ptz.cgi and posts the raw status and body as a 3002 message with
 * type 5011 and null data. Its result therefore always has success false, and callers read the
 * outcome from arg2 instead.
 */
package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ class PtzMoveTask implements Runnable {
	final CameraCommander commander;
	private final String query;
	private final CameraChannel channel;
	private final int requestId;

	PtzMoveTask(final CameraCommander commander, final String query,
			final CameraChannel channel, final int requestId) {
		this.commander = commander;
		this.query = query;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String request = "/cgi-bin/sdk/ptz.cgi?" + query;
		ChannelResponse response = commander.listener.request(channel, request);
		
		int status = response.getStatus();
		String body = response.getBody();
		
		HttpResponse result = commander.buildResult(5011, null, body);
		commander.postMessage(3002, requestId, status, result);
	}
}
