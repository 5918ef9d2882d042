package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class FocusNearTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	FocusNearTask(LivePlayerActivity activity, int cameraIndex, int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * Sends control 9006 with the cameraUid through sendFocus. cameraIndex must be valid in
	 * cameraList.
	 */
	public void run() {
		this.activity.apiClient.sendFocus((CameraChannel) this.activity.cameraList
				.get(cameraIndex), 9006, this.cameraUid);
	}
}
