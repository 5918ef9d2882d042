package com.samsung.techwin.sdk.model;

public class OverlapCountInfo {
	private final int[] overlaps;

	public OverlapCountInfo(int[] overlaps) {
		this.overlaps = overlaps;
	}

	/** The overlap ids (recording tracks) of the day. */
	public int[] getOverlaps() {
		return overlaps;
	}
}
