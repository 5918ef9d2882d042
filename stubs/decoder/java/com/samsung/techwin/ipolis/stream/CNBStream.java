package com.samsung.techwin.ipolis.stream;

import android.media.AudioFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/*
 * Stand-in for CNBStream, the Java binding of the vendor's native decoder library (libstream_S2).
 * There is no network: each open starts a thread for its slot that paints RGB565 frames at 15 fps
 * (a solid colour taken from the URI, so two cameras differ, with a moving bar), sends 16-bit mono
 * PCM at 8000 Hz when audio was asked, and sends each event once the call that caused it has
 * returned. Time stamps are seconds from the open's start time, advancing at the play speed.
 */
public class CNBStream {
    private static final String TAG = "CNBStream";
    private static final int FPS = 15;
    private static final int RATE = 8000;
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 240;
    private static final int ERROR = -1;
    private static final int VIEWER_TYPE_SSM = 1;
    private static final String TIME_FORMAT = "yyyyMMdd'T'HHmmss";

    private static final int EVENT_PAUSE = 1;
    private static final int EVENT_PLAY = 2;
    private static final int EVENT_FIRST_PACKET = 3;
    private static final int EVENT_OPEN = 20;
    private static final int EVENT_CLOSE = 21;

    private final int mSlotCount;
    private Stream[] mStreams;
    private int[] mWidths;
    private int[] mHeights;
    private final CNBCallback[] mCallbacks = new CNBCallback[3];
    private int mLogLevel = 0;
    private int mViewerType = 0;

    public CNBStream(final int slots) {
        mSlotCount = slots;
    }

    public synchronized int init() {
        mStreams = new Stream[mSlotCount];
        mWidths = new int[mSlotCount];
        mHeights = new int[mSlotCount];
        return 0;
    }

    public void setLogLevel(final int level) {
        mLogLevel = level;
    }

    /**
     * type 0 video, 1 audio, 2 event.
     */
    public void setCallback(final int type, final CNBCallback callback) {
        mCallbacks[type] = callback;
    }

    public void setMobileViewerType(final int type) {
        mViewerType = type;
    }

    /**
     * Kept per slot until the slot closes; 0 means the default 320x240.
     */
    public synchronized void setDisplaySize(final int slot, final int width, final int height) {
        mWidths[slot] = width;
        mHeights[slot] = height;
    }

    public void setMaxBufferSize(final int slot, final int video, final int audio) {
        log("[setMaxBufferSize] slot " + slot + ": video " + video + ", audio " + audio);
    }

    public synchronized int getVideoFrameRate(final int slot) {
        return slot >= 0 && slot < mSlotCount && mStreams[slot] != null ? FPS : 0;
    }

    public synchronized String getAdditionalInfo(final int slot) {
        return slot >= 0 && slot < mSlotCount && mStreams[slot] != null ? mStreams[slot].mInfo : "";
    }

    /**
     * backChannel 1 marks playback. start and end are yyyyMMdd'T'HHmmss[Z] or null.
     */
    public int open(final int slot, final String uri, final int handle, final int video, final int audio, final int backChannel,
            final int autoplay, final String start, final String end, final String download, final int downloadDuration,
            final int downloadClip) {
        if (slot < 0 || slot >= mSlotCount || uri == null || !uri.startsWith("rtsp://")) {
            return ERROR;
        }
        log("[open] slot " + slot + ", handle " + handle + ": " + uri);
        Stream stream = new Stream(slot, handle, uri, video == 1, audio == 1, start);
        if (backChannel == 1 && mViewerType == VIEWER_TYPE_SSM) {
            stream.mInfo = "TC-RES=0;Message=" + (uri.matches(".*/[HML]") ? "transcoding" : "original");
        }
        stream.mPaused = autoplay == 0;
        synchronized (this) {
            if (mStreams[slot] != null) {
                mStreams[slot].stop(0);
            }
            mStreams[slot] = stream;
        }
        stream.post(EVENT_OPEN);
        stream.post(EVENT_FIRST_PACKET);
        Thread thread = new Thread(stream, "CNBStream-" + slot);
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    public int close(final int slot, final int handle) {
        Stream stream;
        synchronized (this) {
            stream = find(slot, handle);
            if (stream == null) {
                return ERROR;
            }
            mStreams[slot] = null;
            mWidths[slot] = 0;
            mHeights[slot] = 0;
        }
        log("[close] slot " + slot + ", handle " + handle);
        stream.stop(EVENT_CLOSE);
        return 0;
    }

    public int pause(final int slot, final int handle) {
        return control(slot, handle, Double.NaN, Double.NaN, true, EVENT_PAUSE);
    }

    public int play(final int slot, final int handle) {
        return control(slot, handle, Double.NaN, Double.NaN, false, EVENT_PLAY);
    }

    public int play(final int slot, final int handle, final double speed) {
        return control(slot, handle, Double.NaN, speed, false, EVENT_PLAY);
    }

    /**
     * position is in seconds from the open's start time.
     */
    public int play(final int slot, final int handle, final double position, final int speed) {
        return control(slot, handle, position, speed, false, EVENT_PLAY);
    }

    public int play(final int slot, final int handle, final String start) {
        Stream stream = find(slot, handle);
        if (stream == null || start == null || stream.mStart == null) {
            return ERROR;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
            double position = (format.parse(start).getTime() - format.parse(stream.mStart).getTime()) / 1000.0;
            return control(slot, handle, position, Double.NaN, false, EVENT_PLAY);
        } catch (final ParseException e) {
            return ERROR;
        }
    }

    public int play(final int slot, final int handle, final String start, final int mode) {
        return play(slot, handle, start);
    }

    public synchronized void destroy() {
        for (int i = 0; i < mSlotCount; i++) {
            if (mStreams[i] != null) {
                mStreams[i].stop(0);
                mStreams[i] = null;
            }
        }
    }

    private synchronized Stream find(final int slot, final int handle) {
        Stream stream = slot >= 0 && slot < mSlotCount ? mStreams[slot] : null;
        return stream != null && stream.mHandle == handle ? stream : null;
    }

    /**
     * NaN keeps the current position or speed.
     */
    private int control(final int slot, final int handle, final double position, final double speed, final boolean paused,
            final int event) {
        Stream stream = find(slot, handle);
        if (stream == null) {
            return ERROR;
        }
        stream.seek(position, speed, paused);
        stream.post(event);
        return 0;
    }

    private void log(final String message) {
        if (mLogLevel >= 3) {
            Log.d(TAG, message);
        }
    }

    /**
     * An event waits for the thread that made the call to end: MediaStream makes each call from a
     * worker of its own, and after the call it still reads the transcode info or frees the slot.
     */
    private static final class Event {
        final int mType;
        final Thread mCaller = Thread.currentThread();

        Event(final int type) {
            mType = type;
        }
    }

    private final class Stream implements Runnable {
        final int mSlot;
        final int mHandle;
        final boolean mVideo;
        final boolean mAudio;
        final String mStart;
        final int mColor;
        String mInfo = "";
        boolean mPaused = false;
        boolean mStopped = false;
        double mPosition = 0;
        double mSpeed = 1;
        long mSince = System.nanoTime();
        final ArrayList<Event> mEvents = new ArrayList<Event>();

        Stream(final int slot, final int handle, final String uri, final boolean video, final boolean audio, final String start) {
            mSlot = slot;
            mHandle = handle;
            mVideo = video;
            mAudio = audio;
            mStart = start;
            // Mixed so that URIs differing in one character still get different colours.
            int hash = uri.hashCode() * 0x9E3779B1;
            mColor = ((hash >>> 24) >> 3) << 11 | ((hash >>> 16 & 0xFF) >> 2) << 5 | (hash >>> 8 & 0xFF) >> 3;
        }

        synchronized void post(final int type) {
            mEvents.add(new Event(type));
            notifyAll();
        }

        synchronized void stop(final int event) {
            mStopped = true;
            if (event != 0) {
                post(event);
            }
        }

        synchronized double time() {
            return mPaused ? mPosition : mPosition + (System.nanoTime() - mSince) / 1e9 * mSpeed;
        }

        synchronized void seek(final double position, final double speed, final boolean paused) {
            mPosition = Double.isNaN(position) ? time() : position;
            mSpeed = Double.isNaN(speed) ? mSpeed : speed;
            mSince = System.nanoTime();
            mPaused = paused;
        }

        @Override
        public void run() {
            byte[] pixels = new byte[0];
            byte[] pcm = new byte[RATE / FPS * 2];
            long sample = 0;
            long next = System.nanoTime();
            for (int frame = 0;; ) {
                Event event = null;
                boolean playing;
                synchronized (this) {
                    if (!mEvents.isEmpty()) {
                        event = mEvents.remove(0);
                    } else if (mStopped) {
                        return;
                    }
                    playing = !mPaused && !mStopped;
                }
                if (event != null) {
                    try {
                        event.mCaller.join(1000);
                    } catch (final InterruptedException e) {
                        return;
                    }
                    mCallbacks[2].onEvent(mSlot, mHandle, event.mType, 0);
                    continue;
                }
                if (playing && mVideo) {
                    int width = DEFAULT_WIDTH;
                    int height = DEFAULT_HEIGHT;
                    synchronized (CNBStream.this) {
                        if (mWidths[mSlot] > 0 && mHeights[mSlot] > 0) {
                            width = mWidths[mSlot];
                            height = mHeights[mSlot];
                        }
                    }
                    if (pixels.length != width * height * 2) {
                        pixels = new byte[width * height * 2];
                    }
                    // A bar an eighth of the width wide, in the inverse colour, crosses in 2 s.
                    int barX = frame++ * width / (2 * FPS) % width;
                    for (int i = 0; i < width * height; i++) {
                        int x = i % width;
                        int color = x >= barX && x < barX + width / 8 ? ~mColor & 0xFFFF : mColor;
                        pixels[2 * i] = (byte) color;
                        pixels[2 * i + 1] = (byte) (color >> 8);
                    }
                    mCallbacks[0].onVideo(mSlot, mHandle, pixels, width, height, NB_COLOR_FORMAT.COLOR_FORMAT_RGB565.swigValue(), time());
                }
                if (playing && mAudio) {
                    // A 440 Hz tone.
                    for (int i = 0; i < pcm.length / 2; i++, sample++) {
                        short value = (short) (Math.sin(2 * Math.PI * 440 * sample / RATE) * 4000);
                        pcm[2 * i] = (byte) value;
                        pcm[2 * i + 1] = (byte) (value >> 8);
                    }
                    mCallbacks[1].onAudio(mSlot, mHandle, pcm, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                }
                next += 1000000000L / FPS;
                synchronized (this) {
                    long millis = (next - System.nanoTime()) / 1000000;
                    if (mEvents.isEmpty() && !mStopped && millis > 0) {
                        try {
                            wait(millis);
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
