package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ class PresetGotoTask implements Runnable {
	final CameraCommander commander;
	private final int cameraUid;
	private final int presetNumber;
	private final CameraChannel client;
	private final int messageWhat;

	PresetGotoTask(final CameraCommander commander, final int cameraUid,
			final int presetId, final CameraChannel client,
			final int messageWhat) {
		this.commander = commander;
		this.cameraUid = cameraUid;
		this.presetNumber = presetId;
		this.client = client;
		this.messageWhat = messageWhat;
	}

	@Override
	public void run() {
		// No try block is needed: the listener never throws and never returns null, so an
		// unreachable camera still posts its status, -1.
		String request = "/cgi-bin/sdk/device.cgi?msubmenu=preset&action=goto&camerauid="
				+ cameraUid + "&PresetNumber=" + presetNumber;
		ChannelResponse response = commander.listener.request(client, request);
		
		int status = response.getStatus();
		String body = response.getBody();
		
		// With null data this result always reports failure; the outcome is only in the status
		// carried as arg2.
		HttpResponse result = commander.buildResult(5011, null, body);
		commander.postMessage(3002, messageWhat, status, result);
	}
}
