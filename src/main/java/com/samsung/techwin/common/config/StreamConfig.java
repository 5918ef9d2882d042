package com.samsung.techwin.common.config;

import java.util.GregorianCalendar;

/**
 * What MediaStream asks the decoder for: audio, video, and for playback the time range. Nothing
 * sets the download values, so they stay null and 0.
 */
public class StreamConfig {
    private boolean mAudioEnabled;
    private final boolean mVideoEnabled;
    private boolean mPlayback = false;
    private GregorianCalendar mStartTime;
    private GregorianCalendar mEndTime;
    private boolean mUtc = false;
    private GregorianCalendar mDownloadTime;
    private int mDownloadDuration;
    private int mDownloadClip;

    public StreamConfig(final boolean audioEnabled, final boolean videoEnabled) {
        mAudioEnabled = audioEnabled;
        mVideoEnabled = videoEnabled;
    }

    /**
     * Live mode: playback off and no times.
     */
    public void start() {
        mPlayback = false;
        mStartTime = null;
        mEndTime = null;
    }

    /**
     * Playback mode. The stream starts at current when given (a resume point), else at start.
     * Overlap and speed are not needed here: speed changes go through MediaStream.play.
     */
    public void setSearchRange(final GregorianCalendar start, final GregorianCalendar current, final GregorianCalendar end,
            final boolean utc, final int overlap, final int speed) {
        mPlayback = true;
        mStartTime = current != null ? current : start;
        mEndTime = end;
        mUtc = utc;
    }

    public void setAudioEnabled(final boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    public boolean isPlayback() {
        return mPlayback;
    }

    public GregorianCalendar getStartTime() {
        return mStartTime;
    }

    public GregorianCalendar getEndTime() {
        return mEndTime;
    }

    public boolean isUtc() {
        return mUtc;
    }

    public GregorianCalendar getDownloadTime() {
        return mDownloadTime;
    }

    public int getDownloadDuration() {
        return mDownloadDuration;
    }

    public int getDownloadClip() {
        return mDownloadClip;
    }
}
