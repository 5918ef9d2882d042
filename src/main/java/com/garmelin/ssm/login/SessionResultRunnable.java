/*
 * Hands a stored code to a listener as a result with id 0 and no response, each time it runs.
 */
package com.garmelin.ssm.login;

import com.samsung.techwin.cgi.HttpResultListener;

class SessionResultRunnable implements Runnable {
	final HttpResultListener listener;
	final int code;

	SessionResultRunnable(HttpResultListener listener, int code) {
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run() {
		listener.onHttpResult(0, code, null);
	}
}
