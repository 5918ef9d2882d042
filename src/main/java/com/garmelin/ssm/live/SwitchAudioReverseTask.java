package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SwitchAudioReverseTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int value;

	SwitchAudioReverseTask(LivePlayerActivity activity, int cameraIndex,
			int value) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.value = value;
	}

	/**
	 * Mirror of SwitchAudioTask: 9002 when flipped, 9003 otherwise. The value passes through
	 * unchanged.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9002, this.value);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9003, this.value);
	}
}
