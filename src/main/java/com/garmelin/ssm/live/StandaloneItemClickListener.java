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
		// The controls are always hidden, even when the selection fails.
		this.activity.controlsShown = false;
		activity.setControlsShown(this.activity.controlsShown);
		// Pinch zoom and flip are reset only when changeViewChannel reports a change.
		if (activity.streamView.changeViewChannel(position)) {
			activity.pinchZoomController.reset();
			activity.refreshButtonStates();
			activity.flipped = false;
			activity.streamView.setAllFlipped(activity.flipped);
		}
	}
}
