package com.samsung.techwin.sdk.model;

/** One video profile of a camera. */
public class StreamInfo {
	private final String resolution;
	private final int videoType;
	private final int audioType;

	public StreamInfo(String resolution, int videoType, int audioType) {
		this.resolution = resolution;
		this.videoType = videoType;
		this.audioType = audioType;
	}

	/** "WxH"; "0x0" or empty when unknown. */
	public String getResolution() {
		return resolution;
	}

	/** 0 MJPEG, 1 MPEG4, 2 H.264, 3 H.265. */
	public int getVideoType() {
		return videoType;
	}

	/** 1 = G.711. */
	public int getAudioType() {
		return audioType;
	}
}
