package com.samsung.techwin.ipolis.stream;

/**
 * One block of PCM audio. Channels and format are AudioFormat values. MediaStreamCallback keeps
 * one per slot and refills it for each block.
 */
public class AudioInfo {
    private int mStreamHandle;
    private byte[] mData;
    private int mRate;
    private int mChannels;
    private int mFormat;

    final void set(final int streamHandle, final byte[] data, final int rate, final int channels, final int format) {
        mStreamHandle = streamHandle;
        mData = data;
        mRate = rate;
        mChannels = channels;
        mFormat = format;
    }

    public int getStreamHandle() {
        return mStreamHandle;
    }

    public byte[] getData() {
        return mData;
    }

    public int getRate() {
        return mRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getFormat() {
        return mFormat;
    }
}
