/*
 * Drives several concurrent native streams through CNBStream, giving out an int handle per open
 * and letting StreamHandleManager map each handle to a channel and a status. open, close, pause
 * and the play overloads make the native call on a new thread, then post the result with
 * sendMessage to mHandler. mHandler's handleMessage updates the status and calls the
 * OnMediaListener on the looper of the thread that built this object. Calls must come in this
 * order: construction (which loads the native library), initialize(streamCount), then open and the
 * handle-based methods, and finally destroy. A handle's status moves from OPENNING to OPEN or
 * PLAY, and to CLOSING once close starts.
 */
package com.samsung.techwin.ipolis.stream;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;
import com.samsung.techwin.cgi.RedirectParser;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public final class MediaStream {
    /**
     * CNBStream.open receives its video, audio and back-channel switches as these ints.
     */
    private static final int FALSE = 0;

    /**
     * Callback type ids given to CNBStream.setCallback; initialize registers the same callback
     * object under all three.
     */
    private static final int CALLBACK_TYPE_AUDIO = 1;
    private static final int CALLBACK_TYPE_EVENT = 2;

    /**
     * Values of Message.what that handleMessage switches on, one per kind of asynchronous result.
     */
    private static final int HANDLER_PLAY_RESULT = 2001;
    private static final int HANDLER_CLOSE_RESULT = 2003;

    private static final int CALLBACK_TYPE_VIDEO = 0;

    /**
     * Per-handle status values, kept in StreamHandleManager and returned by getStreamStatus.
     */
    public static final int STREAM_STATUS_NOT_OPEN = 0;

    public static final int STREAM_STATUS_OPEN = 1;

    public static final int STREAM_STATUS_OPENNING = 2;
    public static final int STREAM_STATUS_CLOSING = 3;
    public static final int STREAM_STATUS_PLAY = 4;

    public static final int STREAM_STATUS_PAUSE = 5;

    private static final int TRUE = 1;

    private static final int NULL = -1;

    private static final String TAG = "MediaStream";

    /**
     * Null until initialize succeeds, and null again after destroy; close checks for that before
     * use.
     */
    CNBStream mCNBStream;

    private CNBCallback mStreamCallback;

    StreamHandleManager mStreamHandleManager;

    MediaStream.OnMediaListener mListener;
    /**
     * Picks one of the two library names; it only matters before the first callNativeLibrary,
     * since the library is loaded once per process.
     */
    private static boolean isNeon = false;

    /**
     * Set before the load attempt, so a second MediaStream never loads the library again; a failed
     * load ends the process anyway.
     */
    private static boolean isCallNativeLibrary = false;

    private static final int HANDLER_OPEN_RESULT = 2000;
    private static final int VIEWER_TYPE_SSM = 1;
    private static final int HANDLER_PAUSE_RESULT = 2002;
    /**
     * Filled from open's worker thread for playback streams, using the native additional info, and
     * read back through getTranscodeMsg and getTranscodeMsgCode.
     */
    private String mTranscodeMsg = "";
    private int mTranscodeMsgCode = 0;

    /**
     * Built without a looper argument, so it attaches to the looper of the thread that constructs
     * MediaStream, and every listener call below runs on that thread.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(final Message msg) {
            Log.d(TAG, "[handleMessage] what = " + msg.what + ", arg1 = "
                    + msg.arg1 + ", arg2 = " + msg.arg2);
            switch(msg.what) {
            // When mListener is null the message is dropped with no status change; the inner break
            // and the outer one both leave the switch.
            case HANDLER_OPEN_RESULT: if (null != mListener) {
                    int handleValue = msg.arg1;
                    int result = msg.arg2;

                    // A zero result marks the handle OPEN unless close has already set CLOSING, so
                    // a close that raced the open is not undone. A nonzero result frees the handle
                    // through openFailHandle and reports the code.
                    if (result == 0) {
                        int status = getStreamStatus(handleValue);
                        if(status != STREAM_STATUS_CLOSING) {
                            mStreamHandleManager.setStatus(handleValue, STREAM_STATUS_OPEN);
                        }
                    } else {
                        mStreamHandleManager.openFailHandle(handleValue);
                        mListener.onMediaError(result, handleValue);
                    }
                    break;
                }
            break;
            case HANDLER_CLOSE_RESULT: if (null != mListener) {
                    int handleValue = msg.arg1;
                    int result = msg.arg2;

                    if (result == 0) {
                        mListener.onMediaClose(handleValue);
                    } else {
                        mListener.onMediaError(result, handleValue);
                    }
                    break;
                }
            break;
            case HANDLER_PAUSE_RESULT: if (null != mListener) {
                    int handleValue = msg.arg1;
                    int result = msg.arg2;

                    if (result == 0) {
                        mListener.onMediaPause(handleValue);
                    } else {
                        mListener.onMediaError(result, handleValue);
                    }
                    break;
                }
            break;
            // Success reports play and sets PLAY; any nonzero result, including those posted by
            // setPlayResult, goes to onMediaError.
            case HANDLER_PLAY_RESULT: if (null != mListener) {
                    int handleValue = msg.arg1;
                    int result = msg.arg2;

                    if (result == 0) {
                        mListener.onMediaPlay(handleValue);
                        mStreamHandleManager.setStatus(handleValue, STREAM_STATUS_PLAY);
                    } else {
                        mListener.onMediaError(result, handleValue);
                    }
                    break;
                }
            break;
            default: break;
            }
        }
    };
    /**
     * The library loads before anything else; the callback and this class share one
     * StreamHandleManager and one listener.
     */
    public MediaStream(final MediaStream.OnMediaListener onMediaListener) {

        callNativeLibrary();
        mStreamHandleManager = new StreamHandleManager();
        mStreamCallback = new MediaStreamCallback(onMediaListener, mStreamHandleManager);
        mListener = onMediaListener;
    }
    /**
     * The load is tried at most once per process; an UnsatisfiedLinkError is logged and the
     * process exits with status 1.
     */
    public static void callNativeLibrary() {
        if (!isCallNativeLibrary) {
            isCallNativeLibrary = true;

            try {
                final String libraryName = isNeon ? "stream" : "stream_S2";
                System.loadLibrary(libraryName);
                Log.d(TAG, "[callNativeLibrary] Load Library use Neon ==> " + isNeon);
            } catch (final UnsatisfiedLinkError e) {
                Log.e(TAG, "[callNativeLibrary] Native code library failed to load."
                        + e);
                System.exit(1);
            }
        }
    }

    /**
     * Claims the lowest channel index not yet opened and marks it opened while still holding the
     * manager's lock, so two concurrent open calls cannot take the same index; returns -1 when
     * every index is in use.
     */
    private int getAvailableChannel()
    {
        synchronized (mStreamHandleManager)
        {
            for (int i = 0; i < mStreamHandleManager.getStreamCount(); i++)
            {
                if (!mStreamHandleManager.isOpened(i))
                {
                    mStreamHandleManager.setOpened(i, true);

                    return i;
                }
            }
        }

        Log.e(TAG, "Channel is all opened!!");
        return -1;
    }
    /**
     * Returns 3 if parsing throws. On result 0 the parsed URL is stored and the config is flagged
     * as redirected, which makes later opens skip this lookup.
     */
    final int getRedirectionUrl(String url, RtspConfig rtspConfig) {
        int ret = 3;
        try {
            RedirectParser parser = new RedirectParser(url);
            ret = parser.getResultCode();
            if (ret == 0) {
                Log.i(TAG, "[getRedirectionUrl] Redirection.ON");
                rtspConfig.setRedirectionUrl(parser.getUrl());
                rtspConfig.setRedirected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Produces a 15-character stamp in the form yyyyMMddTHHmmss, using the formatter's default
     * time zone; usedUtc only appends "Z" and does not shift the time. A null calendar gives null,
     * which open passes on to the native call.
     */
    final String getStringTime(final GregorianCalendar gCal, final boolean usedUtc) {
        if (gCal == null) {
            return null;
        }

        String result = "";
        try {
            final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            result = df.format(gCal.getTime());

            if (usedUtc) {
                result = result + "Z";
            }
        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * arg1 carries the handle and arg2 the result code; the message is handled later on mHandler's
     * thread, not inside this call.
     */
    final void sendMessage(final int what, final int handleValue, final int result, final Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = handleValue;
            msg.arg2 = result;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Only takes effect if set before the first MediaStream is constructed or callNativeLibrary is
     * called.
     */
    @Deprecated
    public static void setNeon(final boolean isNeon) {
        MediaStream.isNeon = isNeon;
    }
    /**
     * Success sets PLAY directly on the worker thread and posts nothing, so onMediaPlay is not
     * called on this path; a failure is posted so that the handler reports it through
     * onMediaError.
     */
    final void setPlayResult(int handleValue, int result) {
        if (result == 0) {
            mStreamHandleManager.setStatus(handleValue, MediaStream.STREAM_STATUS_PLAY);
        } else {
            sendMessage(HANDLER_PLAY_RESULT, handleValue, result, null);
        }

    }
    final void setTranscodeMsg(String transcodeMsg) {
        mTranscodeMsg = transcodeMsg;
    }

    public void close(final int handleValue) {
        if (mCNBStream == null) {
            Log.e(TAG, "MediaStream is Not Initialize!!");
            return;
        }

        // The status is read before it is overwritten with CLOSING; the worker uses it to tell
        // whether the open was still in flight.
        final int status = getStreamStatus(handleValue);

        // Setting CLOSING at once lets open's worker skip the native open and keeps the open
        // result handler from marking the handle OPEN.
        mStreamHandleManager.setStatus(handleValue, STREAM_STATUS_CLOSING);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // -100090 is the result reported when the stream was still opening, so no native
                // close was made.
                int result = -100090;
                try {
                    // The channel is read before the manager closes the handle.
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    mStreamHandleManager.close(handleValue);

                    if (status != STREAM_STATUS_OPENNING) {
                        result = mCNBStream.close(channel, handleValue);
                    }

                    // The channel is released for every result except 1, including the -100090 of
                    // a close made while the stream was opening.
                    if (result != STREAM_STATUS_OPEN) {
                        mStreamHandleManager.releaseChannel(handleValue);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    // -1000000 is the result this class reports whenever a worker thread catches
                    // an exception.
                    result = -1000000;
                }

                sendMessage(HANDLER_CLOSE_RESULT, handleValue, result, null);
            }

        }).start();
    }

    /**
     * An exception partway through leaves the later fields as they were; for example mCNBStream
     * stays set if the native destroy throws. System.gc only requests a collection.
     */
    public void destroy() {
        Log.d(TAG, "##### destory #####");
        try {
            mStreamHandleManager.destroy();
            mStreamCallback = null;

            mCNBStream.destroy();
            mCNBStream = null;

            System.gc();
        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Synchronized on this MediaStream, not on the manager that getAvailableChannel locks.
     */
    public synchronized int getAvailableStream() {
        return mStreamHandleManager.getAvailableStream();
    }

    public int getStreamStatus(final int handleValue) {
        return mStreamHandleManager.getStatus(handleValue);
    }

    public String getTranscodeMsg() {
        return mTranscodeMsg;
    }

    public int getTranscodeMsgCode() {
        return mTranscodeMsgCode;
    }

    public int getVideoFrameRate(final int handleValue) {
        // Returns -1 when the channel lookup or the native call throws.
        int fps = -1;

        try {
            int channel = mStreamHandleManager.getChannel(handleValue);
            fps = mCNBStream.getVideoFrameRate(channel);

        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return fps;
    }

    /**
     * Must run before open. streamCount sizes the callback, the handle manager and CNBStream alike,
     * and one callback object receives video, audio and event callbacks. An exception is only
     * logged, which can leave mCNBStream null.
     */
    public void initialize(final int streamCount) {
        try {
            ((MediaStreamCallback)mStreamCallback).initialize(streamCount);
            mStreamHandleManager.initialize(streamCount);

            mCNBStream = new CNBStream(streamCount);
            mCNBStream.init();
            mCNBStream.setLogLevel(3);

            mCNBStream.setCallback(CALLBACK_TYPE_VIDEO, mStreamCallback);
            mCNBStream.setCallback(CALLBACK_TYPE_AUDIO, mStreamCallback);
            mCNBStream.setCallback(CALLBACK_TYPE_EVENT, mStreamCallback);
        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public int open(final int inout, final RtspConfig rtspConfig, final Object userData, final StreamConfig streamConfig) {
        // The handle and channel are reserved on the caller's thread, so close can use the handle
        // even before the native open finishes.
        final int streamHandle = mStreamHandleManager.getHandleValue();

        // Can be -1 when no channel is free; that value is still stored and passed to the native
        // open.
        final int availableChannel = getAvailableChannel();
        final boolean isPlayback = streamConfig.isPlayback();

        mStreamHandleManager.setData(streamHandle, availableChannel, isPlayback, userData);

        // Playback sets the viewer type on the shared CNBStream outside any try, so an exception
        // here reaches the caller.
        if (isPlayback){
            mCNBStream.setMobileViewerType(VIEWER_TYPE_SSM);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The redirection lookup runs only for connection type 1 when it has not been
                    // redirected yet; every other connection type skips it.
                    boolean skipRedirection = rtspConfig.getConnectionType() == 1 ? rtspConfig.isRedirected() : true;
                    if (!skipRedirection)
                    {
                        getRedirectionUrl(rtspConfig.getCgiUrl(), rtspConfig);
                    }

                    String uri = rtspConfig.getRtspUrl();

                    int nVideo = streamConfig.isVideoEnabled() ? TRUE : FALSE;
                    int nAudio = streamConfig.isAudioEnabled() ? TRUE : FALSE;
                    int nBackChannel = isPlayback ? TRUE : FALSE;
                    String startTime = getStringTime(streamConfig.getStartTime(), streamConfig.isUtc());
                    String endTime = getStringTime(streamConfig.getEndTime(), streamConfig.isUtc());
                    String downloadTime = getStringTime(streamConfig.getDownloadTime(), streamConfig.isUtc());
                    int downloadDuration = streamConfig.getDownloadDuration();
                    int downloadClip = streamConfig.getDownloadClip();

                    // Stays -100090 if close set CLOSING first; the open handler then frees the
                    // handle and reports that code as an error.
                    int result = -100090;

                    if (getStreamStatus(streamHandle) != STREAM_STATUS_CLOSING)
                    {
                        result = mCNBStream.open(availableChannel, uri, streamHandle, nVideo, nAudio, nBackChannel, TRUE, startTime, endTime, downloadTime, downloadDuration, downloadClip);


                        if(isPlayback){
                            // The expected shape is "TC-RES=<code>;Message=<text>"; for
                            // "TC-RES=2;Message=busy" the code becomes 2 and the message "busy".
                            String transcodeInfo =  mCNBStream.getAdditionalInfo(availableChannel).toString();

                            // A string of 7 characters or fewer is ignored. A longer one without
                            // ";", or with a non-numeric code, throws, and the catch below then
                            // reports the open as failed even though the native open ran.
                            if(!"".equals(transcodeInfo) && transcodeInfo.length() > 7){
                                String[] transcodeInfoArray = transcodeInfo.split(";"); //TC-RES=0;Message=
                                int transcodeMsgCode = Integer.valueOf(transcodeInfoArray[0].replace("TC-RES=", ""));
                                setTranscodeMsgCode(transcodeMsgCode);
                                String transcodeMsg = transcodeInfoArray[1].replace("Message=", "");
                                setTranscodeMsg(transcodeMsg);
                            }

                        }

                    }

                    sendMessage(HANDLER_OPEN_RESULT, streamHandle, result, null);
                }catch (Exception e) {
                    // Frees the handle before the failure is posted.
                    mStreamHandleManager.openFailHandle(streamHandle);
                    sendMessage(HANDLER_OPEN_RESULT, streamHandle, -1000000, null);
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }).start();

        mStreamHandleManager.setStatus(streamHandle, STREAM_STATUS_OPENNING);
        // The caller gets the handle at once; the outcome of the open arrives later, as an OPEN
        // status or through onMediaError.
        return streamHandle;
    }

    public void pause(final int handleValue) {
        // Only playback handles can pause; live ones get -100030 at once through the handler,
        // which reports it with onMediaError.
        boolean isPlayback = mStreamHandleManager.isPlayback(handleValue);
        if (isPlayback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result;
                    try
                    {
                        int channel = mStreamHandleManager.getChannel(handleValue);
                        result = mCNBStream.pause(channel, handleValue);
                    } catch (Exception e) {
                        result = -1000000;
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    // The handler reports this result but does not change the stored status.
                    sendMessage(HANDLER_PAUSE_RESULT, handleValue, result, null);
                }
            }).start();
        }else {
            sendMessage(HANDLER_PAUSE_RESULT, handleValue, -100030, null);
        }

    }

    /**
     * The play overloads differ only in the arguments they pass to the native play; each hands its
     * outcome to setPlayResult.
     */
    public void play(final int handleValue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -100090;

                try {
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    result = mCNBStream.play(channel, handleValue);
                } catch (Exception e) {
                    result = -1000000;
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                setPlayResult(handleValue, result);

            }
        }).start();

    }
    public void play(final int handleValue, final double speed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -100090;

                try {
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    result = mCNBStream.play(channel, handleValue, speed);
                } catch (Exception e) {
                    result = -1000000;
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                setPlayResult(handleValue, result);
            }
        }).start();
    }
    /**
     * Passes a position together with an int speed, unlike the double speed of the overload above.
     */
    public void play(final int handleValue, final double position, final int speed) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -100090;

                try {
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    result = mCNBStream.play(channel, handleValue, position, speed);
                } catch (Exception e) {
                    result = -1000000;
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                setPlayResult(handleValue, result);
            }
        }).start();
    }

    public void play(final int handleValue, final GregorianCalendar startTime, final boolean UTC)
    {
        // The start time is formatted on the caller's thread; a null calendar sends null to the
        // native play.
        final String start = getStringTime(startTime, UTC);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -100090;

                try {
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    result = mCNBStream.play(channel, handleValue, start);
                } catch (Exception e) {
                    result = -1000000;
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                setPlayResult(handleValue, result);
            }
        }).start();
    }
    public void play(final int handleValue, final GregorianCalendar startTime, final boolean UTC, final int mode)
    {
        // Same as the overload above, with a mode value passed through unchanged.
        final String start = getStringTime(startTime, UTC);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -100090;

                try {
                    int channel = mStreamHandleManager.getChannel(handleValue);
                    result = mCNBStream.play(channel, handleValue, start, mode);
                } catch (Exception e) {
                    result = -1000000;
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                setPlayResult(handleValue, result);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; a failed channel lookup or native exception is only logged.
     */
    public void setDisplaySize(final int handleValue, final int width, final int height) {
        try {
            int channel = mStreamHandleManager.getChannel(handleValue);
            mCNBStream.setDisplaySize(channel, width, height);
        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void setMaxBuffer(final int handleValue, final int video, final int audio) {
        try {
            int channel = mStreamHandleManager.getChannel(handleValue);
            mCNBStream.setMaxBufferSize(channel, video, audio);
        } catch (final Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Public, unlike setTranscodeMsg; open's worker calls it before setting the message text.
     */
    public void setTranscodeMsgCode(int transcodeMsgCode) {
        this.mTranscodeMsgCode = transcodeMsgCode;
    }

    /**
     * Of these, onMediaClose, onMediaError, onMediaPause and onMediaPlay are called from mHandler
     * here; the listener is also passed to MediaStreamCallback.
     */
    public static interface OnMediaListener {
        void onMediaClose(int handle);
        void onMediaError(int error, int handle);
        void onMediaPause(int handle);
        void onMediaPlay(int handle);
        void onMediaTranscodeMsgUpdate(int handle, int value);
        void onMediaUpdate(final int handle, int key, int value, int offset);
        void onVideo(VideoInfo info, Object userData);
        void onAudio(AudioInfo info, Object userData);
        void onEvent(EventInfo info, Object userData);
    }



}
