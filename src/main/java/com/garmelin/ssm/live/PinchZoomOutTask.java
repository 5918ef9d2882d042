/*
 * Timer task that runs one zoom-out step on the activity's pinch zoom controller.
 */
package com.garmelin.ssm.live;

import java.util.TimerTask;

class PinchZoomOutTask extends TimerTask {
	final LivePlayerActivity activity;

	PinchZoomOutTask(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.pinchZoomController.zoomOut();
	}
}
