package com.samsung.techwin.ipolis.stream;

/**
 * Turns the decoder's callbacks into VideoInfo, AudioInfo and EventInfo tagged with the stream
 * handle, and passes each on with the open's user data, on the decoder's thread.
 */
public class MediaStreamCallback extends CNBCallback {
    private final MediaStream.OnMediaListener mListener;
    private final StreamHandleManager mManager;
    private VideoInfo[] mVideoInfos;
    private AudioInfo[] mAudioInfos;

    public MediaStreamCallback(final MediaStream.OnMediaListener listener, final StreamHandleManager manager) {
        mListener = listener;
        mManager = manager;
    }

    /**
     * Each slot has one decoder thread, so one VideoInfo and one AudioInfo per slot are refilled
     * frame after frame.
     */
    public void initialize(final int slots) {
        mVideoInfos = new VideoInfo[slots];
        mAudioInfos = new AudioInfo[slots];
        for (int i = 0; i < slots; i++) {
            mVideoInfos[i] = new VideoInfo();
            mAudioInfos[i] = new AudioInfo();
        }
    }

    @Override
    public void onVideo(final int slot, final int handle, final byte[] data, final int width, final int height,
            final int colorFormat, final double timeStamp) {
        VideoInfo info = mVideoInfos[slot];
        info.set(handle, data, width, height, timeStamp);
        mListener.onVideo(info, mManager.getUserData(handle));
    }

    @Override
    public void onAudio(final int slot, final int handle, final byte[] data, final int rate, final int channels, final int format) {
        AudioInfo info = mAudioInfos[slot];
        info.set(handle, data, rate, channels, format);
        mListener.onAudio(info, mManager.getUserData(handle));
    }

    @Override
    public void onEvent(final int slot, final int handle, final int type, final int info) {
        mListener.onEvent(new EventInfo(handle, type, info), mManager.getUserData(handle));
    }
}
