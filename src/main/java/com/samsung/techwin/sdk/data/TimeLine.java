/*
 * Holds one span of recorded video, the EventType it was recorded for and the DstType pass of a
 * repeated hour it falls in; the constructor fixes all four fields.
 */
package com.samsung.techwin.sdk.data;

import java.util.GregorianCalendar;

public class TimeLine {
	private final GregorianCalendar startTime;
	private final GregorianCalendar endTime;
	private final EventType eventType;
	private final DstType dstType;

	public TimeLine(GregorianCalendar startTime, GregorianCalendar endTime,
			EventType eventType, DstType dstType) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.eventType = eventType;
		this.dstType = dstType;
	}

	public GregorianCalendar getStartTime() {
		return startTime;
	}

	public GregorianCalendar getEndTime() {
		return endTime;
	}

	public EventType getEventType() {
		return eventType;
	}

	public DstType getDstType() {
		return dstType;
	}
}
