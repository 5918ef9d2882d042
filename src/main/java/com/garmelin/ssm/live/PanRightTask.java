/*
 * Timer task that sends the pan command opposite to PanLeftTask for one camera fixed at
 * construction. Every run reads cameraList and flipped at that moment, so cameraIndex must still
 * be valid whenever the timer fires, and a flip takes effect on the next tick.
 */
package com.garmelin.ssm.live;

import com.samsung.techwin.sdk.channel.CameraChannel;

import java.util.TimerTask;

class PanRightTask extends TimerTask {
	final LivePlayerActivity activity;
	private final int cameraIndex;
	private final int cameraUid;

	PanRightTask(LivePlayerActivity activity, int cameraIndex,
			int cameraUid) {
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.cameraUid = cameraUid;
	}

	/**
	 * Mirror of PanLeftTask: 9000 when flipped, 9001 otherwise. The cameraUid passes through
	 * unchanged.
	 */
	public void run() {
		if (this.activity.flipped)
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9000, this.cameraUid);
		else
			this.activity.apiClient.sendPanTilt(
					(CameraChannel) this.activity.cameraList
							.get(this.cameraIndex), 9001, this.cameraUid);
	}
}
