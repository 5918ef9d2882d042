package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ class PtzMoveTask implements Runnable {
	final CameraCommander commander;
	private final String query;
	private final CameraChannel client;
	private final int messageWhat;

	PtzMoveTask(final CameraCommander commander, final String query,
			final CameraChannel client, final int messageWhat) {
		this.commander = commander;
		this.query = query;
		this.client = client;
		this.messageWhat = messageWhat;
	}

	@Override
	public void run() {
		// The query already holds the uid and the action-then-stop pair built in CameraCommander.
		String request = "/cgi-bin/sdk/ptz.cgi?" + query;
		ChannelResponse response = commander.listener.request(client, request);
		
		int status = response.getStatus();
		String body = response.getBody();
		
		// The result always reports failure because data is null; read arg2 for the status.
		HttpResponse result = commander.buildResult(5011, null, body);
		commander.postMessage(3002, messageWhat, status, result);
	}
}
