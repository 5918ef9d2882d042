package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class ZoomInTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	ZoomInTask(LivePlayerActivity activity, int cameraIndex, int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * Sends zoom in (9004) to the camera at cameraIndex. The index must be valid in cameraList when
	 * the task runs.
	 */
	public void run() {
		this.activity.apiClient.sendPtz(
				(CameraChannel) this.activity.cameraList
						.get(this.cameraIndex), 9004, this.cameraUid);
	}
}
