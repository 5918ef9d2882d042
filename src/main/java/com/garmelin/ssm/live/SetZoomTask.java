package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SetZoomTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int option;

	SetZoomTask(LivePlayerActivity activity, int cameraIndex, int option) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.option = option;
	}

	/**
	 * Sends control 9006 with the option through sendFocus. cameraIndex must be valid in
	 * cameraList.
	 */
	public void run() {
		this.activity.apiClient.sendFocus((CameraChannel) this.activity.cameraList
				.get(cameraIndex), 9006, this.option);
	}
}
