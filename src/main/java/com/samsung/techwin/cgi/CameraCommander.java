/*
 * Launches a new thread for each camera request, each running a task object that builds a CGI
 * path, sends it through the shared listener and reports back through postMessage. Query tasks
 * post category 3001, while PTZ moves and preset goto post 3002; arg1 carries the caller's
 * requestId and arg2 the status code. setListener should be called before any start method, since
 * the tasks read the listener field directly, and setHandler decides where results are delivered.
 */
package com.samsung.techwin.cgi;

import android.os.Handler;
import android.os.Message;
import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ class CameraCommander {

	/**
	 * Package-visible so tasks read it directly; if it is still null, the tasks wrapped in try
	 * catch the NullPointerException and report -1000000.
	 */
	CommandListener listener;

	private Handler handler;

	public CameraCommander() {
	}

	/**
	 * Success is derived only from data being non-null, so a result built for a status other than
	 * 0, or from a parser that returned null, reports failure even when a body is set.
	 */
	HttpResponse buildResult(int type, Object data, String response) {
		HttpResponse result = new HttpResponse();
		result.setSuccess(data != null);
		result.setType(type);
		result.setBody(response);
		result.setData(data);
		return result;
	}

	/**
	 * When no handler is set, the result is silently dropped. Example: status 0 with requestId 7
	 * from CalendarTask gives what=3001, arg1=7, arg2=0 and obj set to the HttpResponse.
	 */
	void postMessage(int category, int requestId, int code, Object data) {
		if (null != handler) {
			Message msg = handler.obtainMessage();
			msg.what = category;
			msg.arg1 = requestId;
			msg.arg2 = code;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Each PTZ call runs on its own thread, so rapid successive calls can reach the camera in any
	 * order.
	 */
	private void startPtzMove(final CameraChannel channel, final int requestId,
			final String query) {
		new Thread(new PtzMoveTask(this, query, channel, requestId)).start();
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	void startPresetView(final CameraChannel channel, final int requestId,
			final int cameraUid) {
		new Thread(new PresetViewTask(this, cameraUid, channel, requestId)).start();
	}

	void startOverlapCount(final CameraChannel channel, final int requestId,
			final int deviceUid, final String date) {
		new Thread(new OverlapCountTask(this, deviceUid, date, channel, requestId))
				.start();
	}

	void startSystemInfo(final CameraChannel channel, final int requestId,
			final int deviceUid, final int uid) {
		new Thread(new SystemInfoTask(this, deviceUid, uid, channel, requestId))
				.start();
	}

	void startDeviceProfile(final CameraChannel channel, final int requestId,
			final int deviceUid, final int uid, final int videoUid) {
		new Thread(new DeviceProfileTask(this, deviceUid, uid, videoUid, channel, requestId))
				.start();
	}

	/**
	 * Here requestType picks the timeline variant; requestId becomes arg1, as in the other start
	 * methods.
	 */
	void startTimeline(final CameraChannel channel, final int requestType,
			final int requestId, final int deviceUid, final int uid,
			final String date, final String startTime, final String endTime,
			final int overlap) {
		new Thread(new TimelineTask(this, requestType, deviceUid, uid, date, startTime,
				endTime, overlap, channel, requestId)).start();
	}

	void startCalendar(final CameraChannel channel, final int requestId,
			final int deviceUid, final int uid, final int year, final int month) {
		new Thread(new CalendarTask(this, deviceUid, uid, year, month, channel,
				requestId)).start();
	}

	void setListener(CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: uid 3 yields "/cgi-bin/sdk/ptz.cgi?uid=3&move=left&move=stop" once PtzMoveTask
	 * prefixes it; the other direction, zoom and focus methods differ only in the parameter pair.
	 */
	void moveLeft(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&move=left&move=stop",
				uid));
	}

	/**
	 * Unlike the PTZ moves, no query is built here; PresetGotoTask builds the device.cgi preset
	 * path itself.
	 */
	void gotoPreset(final CameraChannel channel, final int requestId,
			final int cameraUid, final int presetNumber) {
		new Thread(new PresetGotoTask(this, cameraUid, presetNumber, channel,
				requestId)).start();
	}

	void moveRight(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&move=right&move=stop",
				uid));
	}

	void moveUp(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&move=up&move=stop",
				uid));
	}

	void moveDown(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&move=down&move=stop",
				uid));
	}

	void zoomIn(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&zoom=in&zoom=stop",
				uid));
	}

	void zoomOut(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&zoom=out&zoom=stop",
				uid));
	}

	void focusNear(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&focus=near&focus=stop",
				uid));
	}

	void focusFar(final CameraChannel channel, final int requestId, final int uid) {
		startPtzMove(channel, requestId, String.format("uid=%d&focus=far&focus=stop",
				uid));
	}

}
