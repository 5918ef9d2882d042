package com.samsung.techwin.cgi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands every task result to the client's listener on the main thread. */
/*package*/ class ResultHandler extends Handler {
	private final HttpRequestClient client;

	ResultHandler(HttpRequestClient client) {
		super(Looper.getMainLooper());
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		HttpResultListener listener = client.listener;
		if (listener != null) {
			listener.onHttpResult(msg.arg1, msg.arg2, (HttpResponse) msg.obj);
		}
	}
}
