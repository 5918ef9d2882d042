/*
 * Runnable that sets the header's top margin to the status bar height, so it sits below the bar,
 * and then makes the info layout visible.
 */
package com.garmelin.ssm.live;

import android.view.View;
import android.widget.RelativeLayout;

import com.garmelin.ssm.TheApp;

class TopMarginRunnable implements Runnable {
	final LivePlayerActivity activity;
	private final RelativeLayout.LayoutParams params;

	TopMarginRunnable(LivePlayerActivity activity,
			RelativeLayout.LayoutParams params) {
		this.activity = activity;
		this.params = params;
	}

	public void run() {
		params.setMargins(0, TheApp.getStatusBarHeight(), 0, 0);
		activity.headerLayout.setLayoutParams(params);
		activity.infoLayout.setVisibility(View.VISIBLE);
	}
}
