package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class StandaloneItemClickListener implements AdapterView.OnItemClickListener {
	final LivePlayerActivity activity;

	StandaloneItemClickListener(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Zoom mode is always turned off, even when the selection fails.
		this.activity.zoomMode = false;
		activity.setFullscreenMode(this.activity.zoomMode);
		// PTZ state and flip are reset only when changeViewChannel reports a change.
		if (activity.streamView.changeViewChannel(position)) {
			activity.ptzController.reset();
			activity.refreshButtonStates();
			activity.flipped = false;
			activity.streamView.setAllFlipped(activity.flipped);
		}
	}
}
