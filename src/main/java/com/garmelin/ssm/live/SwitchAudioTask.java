package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SwitchAudioTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int value;

	SwitchAudioTask(LivePlayerActivity activity, int cameraIndex, int value) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.value = value;
	}

	/**
	 * flipped swaps the pair: 9003 when flipped, 9002 otherwise. SwitchAudioReverseTask uses the
	 * opposite mapping.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9003, this.value);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9002, this.value);
	}
}
