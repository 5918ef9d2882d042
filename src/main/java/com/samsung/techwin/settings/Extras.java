package com.samsung.techwin.settings;

/** The privacy flags of a channel: audio, video and covert. */
public class Extras {
	private boolean audioOn;
	private boolean videoOn;
	private boolean covertOn;

	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}

	public void setVideoOn(boolean videoOn) {
		this.videoOn = videoOn;
	}

	public void setCovertOn(boolean covertOn) {
		this.covertOn = covertOn;
	}

	/** Audio on: single view opens audio. */
	public boolean isAudioOn() {
		return audioOn;
	}

	/** Video on: also part of PTZ control. */
	public boolean isVideoOn() {
		return videoOn;
	}

	public boolean isCovertOn() {
		return covertOn;
	}
}
