/*
 * Timer task that sends the tilt command opposite to TiltDownTask for a camera fixed at
 * construction. cameraList and flipped are read anew on every run. Because of that, cameraIndex
 * must still be valid when the timer fires, and a flip changes the next command sent.
 */
package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class TiltUpTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	TiltUpTask(LivePlayerActivity activity, int cameraIndex, int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * flipped swaps the pair: 9003 when flipped, 9002 otherwise. TiltDownTask uses the
	 * opposite mapping.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9003, this.cameraUid);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9002, this.cameraUid);
	}
}
