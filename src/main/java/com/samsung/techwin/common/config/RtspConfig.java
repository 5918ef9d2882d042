package com.samsung.techwin.common.config;

import android.net.Uri;

/**
 * Where MediaStream opens a stream: the RTSP URL, or the CGI URL that asks the device for a
 * redirection. A file source passes its file id as the host and sets the port afterwards.
 */
public class RtspConfig {
    private final String mUser;
    private final String mPassword;
    private final String mHost;
    private int mPort;
    private final int mProfile;
    private final int mChannel;
    private final boolean mTranscode;
    private final int mConnectionType;
    private final boolean mPlayback;
    private final String mSuffix;
    private boolean mMultiView = false;
    private boolean mRedirected = false;
    private String mRedirectionUrl;

    public RtspConfig(final String user, final String password, final String host, final int port, final int profile, final int channel,
            final boolean transcode, final int connectionType, final boolean playback, final String suffix) {
        mUser = user;
        mPassword = password;
        mHost = host;
        mPort = port;
        mProfile = profile;
        mChannel = channel;
        mTranscode = transcode;
        mConnectionType = connectionType;
        mPlayback = playback;
        mSuffix = suffix;
    }

    public RtspConfig(final String user, final String password, final String fileId, final int profile, final int channel,
            final boolean transcode, final int connectionType, final boolean playback, final String suffix) {
        this(user, password, fileId, 0, profile, channel, transcode, connectionType, playback, suffix);
    }

    public void setPort(final int port) {
        mPort = port;
    }

    public void setMultiView(final boolean multiView) {
        mMultiView = multiView;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public boolean isRedirected() {
        return mRedirected;
    }

    public void setRedirected(final boolean redirected) {
        mRedirected = redirected;
    }

    public void setRedirectionUrl(final String url) {
        mRedirectionUrl = url;
    }

    public String getCgiUrl() {
        return "http://" + mHost + ":" + mPort + "/cgi-bin/sdk/stream.cgi?msubmenu=redirect&action=view&profile=" + mProfile
                + "&channel=" + mChannel;
    }

    /**
     * Example: rtsp://admin:p%40ss@10.0.0.5:554/profile2/channel1/multi with multi view on and no
     * transcoding. A port of 0 or less is left out.
     */
    public String getRtspUrl() {
        if (mRedirected) {
            return mRedirectionUrl;
        }

        String url = "rtsp://" + Uri.encode(mUser) + ":" + Uri.encode(mPassword) + "@" + mHost
                + (mPort > 0 ? ":" + mPort : "") + "/profile" + mProfile + "/channel" + mChannel;
        if (mMultiView) {
            url += "/multi";
        }
        if (mPlayback) {
            url += "/playback";
        }
        if (mTranscode) {
            url += mSuffix;
        }
        return url;
    }
}
