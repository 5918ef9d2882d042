package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class SwitchStreamTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int value;

	SwitchStreamTask(LivePlayerActivity activity, int cameraIndex, int value) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.value = value;
	}

	/**
	 * flipped swaps the pair: 9001 when flipped, 9000 otherwise. SwitchStreamReverseTask uses the
	 * opposite pairing.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9001, this.value);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9000, this.value);
	}
}
