package com.samsung.techwin.cgi;

public interface HttpResultListener {

	/** requestId is the id the request method returned; errorCode 0 means success. */
	void onHttpResult(int requestId, int errorCode, HttpResponse response);
}
