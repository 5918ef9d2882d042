/*
 * Keeps the TimeLine array exactly as passed and returns it without a copy.
 */
package com.samsung.techwin.sdk.model;

import com.samsung.techwin.sdk.data.TimeLine;

public class TimelineInfo {
	private final TimeLine[] timeLines;

	public TimelineInfo(TimeLine[] timeLines) {
		this.timeLines = timeLines;
	}

	public TimeLine[] getTimeLines() {
		return timeLines;
	}
}
