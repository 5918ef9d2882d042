/*
 * Timer task that sends a pan command for one camera whose index and uid are fixed when the task
 * is built. Each run looks cameraIndex up in the activity's cameraList and reads flipped afresh.
 * The index must therefore still be in range when the timer fires, and a flip applies from the
 * next run.
 */
package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class PanLeftTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	PanLeftTask(LivePlayerActivity activity, int cameraIndex, int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * flipped swaps the pair: 9001 when flipped, 9000 otherwise. PanRightTask uses the
	 * opposite pairing.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9001, this.cameraUid);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9000, this.cameraUid);
	}
}
