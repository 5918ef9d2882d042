/*
 * Turns server commands into numbered requests. Each public method draws an id from nextRequestId
 * and hands the channel, the id and the parameters to the CameraCommander; the request methods
 * return that id so the caller can match it to the later onHttpResult. The commander calls back
 * into request, which builds the URL from the channel's server address and port and performs a
 * blocking GET through get. The commander is given the caller's Handler, or a new ResultHandler on
 * this client when null is passed.
 */
package com.samsung.techwin.cgi;

import android.os.Handler;
import com.samsung.techwin.sdk.channel.CameraChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The public front for the server commands. Each request takes the next request id, which comes
 * back as the first argument of onHttpResult.
 */
public class HttpRequestClient implements CommandListener {
	private final CameraCommander commander = new CameraCommander();
	HttpResultListener listener;
	/**
	 * This is the connect and read timeout in milliseconds. It is read on each request, so a
	 * setTimeout call applies from the next GET onward.
	 */
	private int timeout = 10000;
	private int lastRequestId;

	public HttpRequestClient(HttpResultListener listener, Handler handler) {
		this.listener = listener;
		commander.setListener(this);
		commander.setHandler(handler != null ? handler : new ResultHandler(this));
	}

	/**
	 * Synchronized so that ids stay unique when requests start from several threads. Because of
	 * the pre-increment, the first id is 1 and ids keep rising for the life of this client.
	 */
	private synchronized int nextRequestId() {
		return ++lastRequestId;
	}

	public int requestPresetList(CameraChannel channel, int cameraUid) {
		int id = nextRequestId();
		commander.startPresetView(channel, id, cameraUid);
		return id;
	}

	public int requestCameraDetail(CameraChannel channel, int deviceUid, int uid, int videoUid) {
		int id = nextRequestId();
		commander.startDeviceProfile(channel, id, deviceUid, uid, videoUid);
		return id;
	}

	public int requestCalendar(CameraChannel channel, int deviceUid, int cameraUid, int year,
			int month) {
		int id = nextRequestId();
		commander.startCalendar(channel, id, deviceUid, cameraUid, year, month);
		return id;
	}

	public int requestOverlapCount(CameraChannel channel, int deviceUid, String date) {
		int id = nextRequestId();
		commander.startOverlapCount(channel, id, deviceUid, date);
		return id;
	}

	public int requestTimeline(CameraChannel channel, int deviceUid, int cameraUid, String date,
			String startTime, String endTime, int overlap) {
		int id = nextRequestId();
		// Unlike the other start calls, the timeline call passes the fixed code 9008 ahead of the
		// request id.
		commander.startTimeline(channel, 9008, id, deviceUid, cameraUid, date, startTime,
				endTime, overlap);
		return id;
	}

	/** 9000 pan left, 9001 pan right, 9002 tilt up, 9003 tilt down; uid is the camera uid. */
	public void sendPanTilt(CameraChannel channel, int code, int uid) {
		// A code outside 9000 to 9003 sends nothing and draws no id. None of the send methods
		// returns the id it uses, so their results cannot be matched by id.
		switch (code) {
		case 9000:
			commander.moveLeft(channel, nextRequestId(), uid);
			break;
		case 9001:
			commander.moveRight(channel, nextRequestId(), uid);
			break;
		case 9002:
			commander.moveUp(channel, nextRequestId(), uid);
			break;
		case 9003:
			commander.moveDown(channel, nextRequestId(), uid);
			break;
		}
	}

	/** 9004 zoom in, 9005 zoom out. */
	public void sendPtz(CameraChannel channel, int code, int uid) {
		if (code == 9004) {
			commander.zoomIn(channel, nextRequestId(), uid);
		} else if (code == 9005) {
			commander.zoomOut(channel, nextRequestId(), uid);
		}
	}

	/** 9006 focus near, 9007 focus far. */
	public void sendFocus(CameraChannel channel, int code, int uid) {
		if (code == 9006) {
			commander.focusNear(channel, nextRequestId(), uid);
		} else if (code == 9007) {
			commander.focusFar(channel, nextRequestId(), uid);
		}
	}

	/** The goto request carries no device uid. */
	public void sendPresetCommand(CameraChannel channel, int deviceUid, int cameraUid,
			int presetNumber) {
		commander.gotoPreset(channel, nextRequestId(), cameraUid, presetNumber);
	}

	@Override
	public void setTimeout(int millis) {
		timeout = millis;
	}

	@Override
	public ChannelResponse request(CameraChannel channel, String pathAndQuery) {
		// A null channel gives the same status -1 as a failed connection, without touching the
		// network.
		if (channel == null) {
			return new ChannelResponse(-1, null);
		}
		return get("http://" + channel.getServerAddress() + ":" + channel.getServerPort()
				+ pathAndQuery, timeout);
	}

	/** A GET of url; the body is read as UTF-8 whatever the status. */
	static ChannelResponse get(String url, int timeout) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			int code = connection.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, where getInputStream
			// would throw. getErrorStream can return null, and then the body stays empty.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			// Only exactly 200 maps to 0. A 204 or 304 keeps its own number, so callers that treat
			// any nonzero status as failure see those as errors too.
			return new ChannelResponse(code == 200 ? 0 : code, out.toString("UTF-8"));
		} catch (Exception e) {
			// Any exception, such as a malformed URL, a timeout or a refused connection, becomes
			// status -1 with a null body, which keeps request from throwing.
			return new ChannelResponse(-1, null);
		} finally {
			// disconnect runs on every path, including after a failed read.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
