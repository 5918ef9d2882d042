package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class ZoomOutTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	ZoomOutTask(LivePlayerActivity activity, int cameraIndex, int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * Sends zoom out (9005) to the camera at cameraIndex. The index must be valid in cameraList when
	 * the task runs.
	 */
	public void run() {
		this.activity.apiClient.sendPtz(
				(CameraChannel) this.activity.cameraList
						.get(this.cameraIndex), 9005, this.cameraUid);
	}
}
