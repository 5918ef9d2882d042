package com.garmelin.ssm.login;

import android.app.Activity;

import com.samsung.techwin.cgi.HttpResultListener;

/**
 * Logs in to the server saved in the preferences and loads the session lists. The result code
 * (0 on success, else the HTTP status, -1 without a connection, -1000000 for a bad reply) goes to
 * the listener on the UI thread; the session is loaded only when every request succeeded.
 */
public class LoginManager {
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void login(Activity activity, HttpResultListener listener) {
		new Thread(new SessionLoadRunnable(activity, listener)).start();
	}
}
