package com.samsung.techwin.ipolis.stream;

import java.util.HashMap;

/**
 * Hands out stream handles and tracks, per handle, its slot, status and user data, and per slot
 * the handle that owns it. MediaStream claims a slot under this object's lock.
 */
public class StreamHandleManager {
    private static final int FREE = 0;
    // Handles are never 0 or -1, so -1 marks a slot claimed before setData names its handle.
    private static final int CLAIMED = -1;

    private int mLastHandle = 0;
    private int[] mOwners = new int[0];
    private final HashMap<Integer, Stream> mStreams = new HashMap<Integer, Stream>();

    private static final class Stream {
        int slot;
        boolean playback;
        Object userData;
        int status = MediaStream.STREAM_STATUS_NOT_OPEN;
        boolean closed = false;
    }

    public synchronized void initialize(final int slots) {
        mOwners = new int[slots];
    }

    public synchronized int getStreamCount() {
        return mOwners.length;
    }

    public synchronized int getHandleValue() {
        return ++mLastHandle;
    }

    public synchronized boolean isOpened(final int slot) {
        return mOwners[slot] != FREE;
    }

    public synchronized void setOpened(final int slot, final boolean opened) {
        mOwners[slot] = opened ? CLAIMED : FREE;
    }

    public synchronized int getAvailableStream() {
        int count = 0;
        for (int owner : mOwners) {
            if (owner == FREE) {
                count++;
            }
        }
        return count;
    }

    /**
     * slot is -1 when no slot was free.
     */
    public synchronized void setData(final int handle, final int slot, final boolean playback, final Object userData) {
        Stream stream = new Stream();
        stream.slot = slot;
        stream.playback = playback;
        stream.userData = userData;
        mStreams.put(handle, stream);
        if (slot >= 0) {
            mOwners[slot] = handle;
        }
    }

    public synchronized int getChannel(final int handle) {
        Stream stream = mStreams.get(handle);
        return stream == null ? -1 : stream.slot;
    }

    public synchronized boolean isPlayback(final int handle) {
        Stream stream = mStreams.get(handle);
        return stream != null && stream.playback;
    }

    public synchronized Object getUserData(final int handle) {
        Stream stream = mStreams.get(handle);
        return stream == null ? null : stream.userData;
    }

    /**
     * Ignored for a closed handle, so a late open or play result cannot revive it.
     */
    public synchronized void setStatus(final int handle, final int status) {
        Stream stream = mStreams.get(handle);
        if (stream != null && !stream.closed) {
            stream.status = status;
        }
    }

    public synchronized int getStatus(final int handle) {
        Stream stream = mStreams.get(handle);
        return stream == null ? MediaStream.STREAM_STATUS_NOT_OPEN : stream.status;
    }

    public synchronized void openFailHandle(final int handle) {
        releaseChannel(handle);
    }

    /**
     * Marks the handle as no longer open by freezing its status, which MediaStream has just set to
     * CLOSING, so an open still in flight skips the decoder. The slot stays linked until
     * releaseChannel.
     */
    public synchronized void close(final int handle) {
        Stream stream = mStreams.get(handle);
        if (stream != null) {
            stream.closed = true;
        }
    }

    /**
     * Frees the handle's slot only while the handle still owns it. The user data stays, so late
     * events still carry it.
     */
    public synchronized void releaseChannel(final int handle) {
        Stream stream = mStreams.get(handle);
        if (stream != null && stream.slot >= 0 && mOwners[stream.slot] == handle) {
            mOwners[stream.slot] = FREE;
        }
    }

    public synchronized void destroy() {
        mStreams.clear();
        mOwners = new int[0];
    }
}
