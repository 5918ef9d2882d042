package com.samsung.techwin.ipolis.stream;

/**
 * One decoded frame: RGB565, rows packed, low byte first. MediaStreamCallback keeps one per slot
 * and refills it for each frame, so a listener copies what it needs before returning.
 */
public class VideoInfo {
    private int mStreamHandle;
    private byte[] mData;
    private int mWidth;
    private int mHeight;
    private double mTimeStamp;

    final void set(final int streamHandle, final byte[] data, final int width, final int height, final double timeStamp) {
        mStreamHandle = streamHandle;
        mData = data;
        mWidth = width;
        mHeight = height;
        mTimeStamp = timeStamp;
    }

    public int getStreamHandle() {
        return mStreamHandle;
    }

    public byte[] getData() {
        return mData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Seconds from the start time given to open.
     */
    public double getTimeStamp() {
        return mTimeStamp;
    }
}
