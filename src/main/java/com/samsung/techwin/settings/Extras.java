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
	public boolean isRecording() {
		return audioOn;
	}

	/** Video on. */
	public boolean hasMotion() {
		return videoOn;
	}

	/** Covert on. */
	public boolean hasVideoLoss() {
		return covertOn;
	}

	/** Video on. */
	public boolean isDirectConnect() {
		return videoOn;
	}

	/** Covert on. */
	public boolean isRestricted() {
		return covertOn;
	}

	/** Video on: part of PTZ control. */
	public boolean isEnabled() {
		return videoOn;
	}
}
