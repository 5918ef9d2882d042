/*
 * The type and the start and end times are fixed at construction, but the calendars are kept as
 * passed in, so changing one afterwards also changes this event.
 */
package com.samsung.techwin.sdk.model;

import com.samsung.techwin.sdk.data.EventType;

import java.util.GregorianCalendar;

/** One recorded event of a day, for the event list. */
public class EventInfo {
	private final EventType type;
	private final GregorianCalendar startTime;
	private final GregorianCalendar endTime;

	public EventInfo(EventType type, GregorianCalendar startTime, GregorianCalendar endTime) {
		this.type = type;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public EventType getType() {
		return type;
	}

	public GregorianCalendar getStartTime() {
		return startTime;
	}

	public GregorianCalendar getEndTime() {
		return endTime;
	}
}
