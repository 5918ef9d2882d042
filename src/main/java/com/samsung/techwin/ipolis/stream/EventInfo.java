package com.samsung.techwin.ipolis.stream;

/**
 * A decoder event, e.g. type 20 (open result) or 21 (close done). The info is the result code, 0
 * for success.
 */
public class EventInfo {
    private final int mStreamHandle;
    private final int mEventType;
    private final int mEventInfo;

    public EventInfo(final int streamHandle, final int eventType, final int eventInfo) {
        mStreamHandle = streamHandle;
        mEventType = eventType;
        mEventInfo = eventInfo;
    }

    public int getStreamHandle() {
        return mStreamHandle;
    }

    public int getEventType() {
        return mEventType;
    }

    public int getEventInfo() {
        return mEventInfo;
    }
}
