/*
 * Timer task that sends a tilt command for one camera whose index and uid are set once in the
 * constructor. Each run fetches the channel from cameraList by cameraIndex and reads flipped
 * again. The index must stay in range for as long as the task is scheduled.
 */
package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class TiltDownTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	TiltDownTask(LivePlayerActivity activity, int cameraIndex,
			int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * Mirror of TiltUpTask: 9002 when flipped, 9003 otherwise. The cameraUid passes through
	 * unchanged.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9002, this.cameraUid);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9003, this.cameraUid);
	}
}
