package com.samsung.techwin.sdk.model;

public class CalendarInfo {
	private final boolean[] recordedDays = new boolean[31];

	/** Index day-1, true when the day has recordings. */
	public boolean[] getRecordedDays() {
		return recordedDays;
	}
}
