package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SetSpeedTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int option;

	SetSpeedTask(LivePlayerActivity activity, int cameraIndex, int option) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.option = option;
	}

	/**
	 * Sends control 9007 with the option through sendFocus. cameraIndex must be valid in
	 * cameraList.
	 */
	public void run() {
		this.activity.apiClient.sendFocus((CameraChannel) this.activity.cameraList
				.get(cameraIndex), 9007, this.option);
	}
}
