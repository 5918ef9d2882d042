package com.samsung.techwin.sdk.data;

/** All is item 0 of the event filter; the names are the EventType values of the timeline reply. */
public enum EventType {
	All, Continuous, Motion, Alarm, VideoLoss
}
