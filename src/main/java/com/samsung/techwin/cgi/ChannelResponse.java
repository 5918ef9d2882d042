package com.samsung.techwin.cgi;

public class ChannelResponse {
	private final int status;
	private final String body;

	/** status 0 for HTTP 200, else the HTTP status; -1 without a connection (body null). */
	public ChannelResponse(int status, String body) {
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}
}
