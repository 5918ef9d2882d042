package com.garmelin.ssm.common;

import android.util.Log;

import com.garmelin.ssm.TheApp;

/**
 * Stores the status bar height, read from the activity's visible frame.
 */
class StatusBarHeightTask implements Runnable {
	final HomeActivity activity;

	StatusBarHeightTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The top of the activity's visible frame is taken as the status bar height. The frame is
		// read again for the log, so the two values can differ.
		TheApp.setStatusBarHeight(activity.getVisibleFrame().top);
		Log.i("HomeActivity", (new StringBuilder("[onCreate] StatusBarHeight : ")).append(
				activity.getVisibleFrame().top).toString());
	}
}
