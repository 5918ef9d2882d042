package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ class PresetGotoTask implements Runnable {
	final CameraCommander commander;
	private final int cameraUid;
	private final int presetNumber;
	private final CameraChannel channel;
	private final int requestId;

	PresetGotoTask(final CameraCommander commander, final int cameraUid,
			final int presetNumber, final CameraChannel channel,
			final int requestId) {
		this.commander = commander;
		this.cameraUid = cameraUid;
		this.presetNumber = presetNumber;
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		// No try block is needed: the listener never throws and never returns null, so an
		// unreachable camera still posts its status, -1.
		String request = "/cgi-bin/sdk/device.cgi?msubmenu=preset&action=goto&camerauid="
				+ cameraUid + "&PresetNumber=" + presetNumber;
		ChannelResponse response = commander.listener.request(channel, request);
		
		int status = response.getStatus();
		String body = response.getBody();
		
		// With null data this result always reports failure; the outcome is only in the status
		// carried as arg2.
		HttpResponse result = commander.buildResult(5011, null, body);
		commander.postMessage(3002, requestId, status, result);
	}
}
