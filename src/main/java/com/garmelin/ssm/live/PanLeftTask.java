package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class PanLeftTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int channelHandle;

	PanLeftTask(LivePlayerActivity activity, int cameraIndex, int channelHandle) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.channelHandle = channelHandle;
	}

	/**
	 * flipped swaps the pair: 9001 when flipped, 9000 otherwise. PanRightTask uses the
	 * opposite pairing.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9001, this.channelHandle);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9000, this.channelHandle);
	}
}
