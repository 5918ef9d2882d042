package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SwitchStreamReverseTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int value;

	SwitchStreamReverseTask(LivePlayerActivity activity, int cameraIndex,
			int value) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.value = value;
	}

	/**
	 * Mirror of SwitchStreamTask: 9000 when flipped, 9001 otherwise. The value passes through
	 * unchanged.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9000, this.value);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9001, this.value);
	}
}
