package com.samsung.techwin.cgi;

/** Asks the server for the RTSP address of a stream. */
public class RedirectParser {
	private int resultCode;
	private String url;

	/** Code 0 with the address for a 200 reply starting with rtsp://, else the HTTP status or 1. */
	public RedirectParser(String cgiUrl) {
		ChannelResponse response = HttpRequestClient.get(cgiUrl, 10000);
		String body = response.getBody() == null ? "" : response.getBody().trim();
		if (response.getStatus() != 0) {
			resultCode = response.getStatus();
		} else if (body.startsWith("rtsp://")) {
			resultCode = 0;
			url = body;
		} else {
			resultCode = 1;
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getUrl() {
		return url;
	}
}
