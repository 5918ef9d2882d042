package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class FocusNearTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int channelHandle;

	FocusNearTask(LivePlayerActivity activity, int cameraIndex, int channelHandle) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.channelHandle = channelHandle;
	}

	/**
	 * Sends control 9006 with the channelHandle through sendFocus. cameraIndex must be valid in
	 * cameraList.
	 */
	public void run() {
		this.activity.apiClient.sendFocus((CameraChannel) this.activity.cameraList
				.get(cameraIndex), 9006, this.channelHandle);
	}
}
