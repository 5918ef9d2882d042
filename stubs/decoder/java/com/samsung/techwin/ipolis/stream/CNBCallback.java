package com.samsung.techwin.ipolis.stream;

/*
 * Stand-in for CNBCallback, the vendor decoder library's callback class. CNBStream calls these on
 * the slot's decoder thread; MediaStreamCallback overrides them.
 */
public abstract class CNBCallback {
    public abstract void onVideo(int slot, int handle, byte[] rgb565, int width, int height, int colorFormat, double timeStamp);

    public abstract void onAudio(int slot, int handle, byte[] pcm, int rate, int channelConfig, int encoding);

    public abstract void onEvent(int slot, int handle, int type, int info);
}
