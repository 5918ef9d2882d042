package com.garmelin.ssm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.garmelin.ssm.live.LiveGLStreamView;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.cgi.ResponseParser;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.sdk.model.SiteInfo;
import com.samsung.techwin.settings.ComponentList;
import com.samsung.techwin.settings.DeviceList;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** A live grid of two cameras (padded to a 2x2 page) fed by MediaStream and the decoder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamViewTest {
	private LiveGLStreamView view;

	private static String camera(int uid) {
		return "{\"Type\":8,\"UID\":" + uid + ",\"ParentUID\":1,\"Name\":\"cam " + uid + "\",\"SubType\":0,"
				+ "\"AdditionalInfo\":[{\"Key\":\"video_uid\",\"Value\":" + uid + "},{\"Key\":\"video_on\",\"Value\":1}]}";
	}

	private static String state(int uid) {
		return "<CAMERA><UID>" + uid + "</UID><Status>1</Status><Flags>1</Flags></CAMERA>";
	}

	@Before
	public void start() throws Exception {
		ServerInfo server = new ServerInfo();
		server.address = "127.0.0.1";
		server.userId = "admin";
		server.password = "pw";
		server.siteName = "site";
		SessionManager.load(server, ResponseParser.parseSession("<Session><UID>1</UID><UserGroupUID>5</UserGroupUID></Session>"), null,
				ResponseParser.parseUserGroupList("<USERGROUPLIST><USERGROUP><UID>5</UID><Permission>0</Permission></USERGROUP></USERGROUPLIST>"),
				null, ResponseParser.parseDeviceList("{\"Device\":[{\"UID\":1,\"ParentUID\":1,\"Name\":\"nvr\",\"ChannelList\":{\"Channel\":["
						+ camera(11) + "," + camera(12) + "]}}]}"),
				ResponseParser.parseComponentList("{\"Component\":[{\"UID\":1,\"Address\":\"10.0.0.5\",\"AdditionalInfo\":[{\"Key\":\"rtsp_port\",\"Value\":554}]}]}"),
				null, ResponseParser.parseSiteInfo("<SYSINFO>" + state(11) + state(12) + "</SYSINFO>"));

		// What LivePlayerActivity does with its view, and the system with the surface.
		view = new LiveGLStreamView(RuntimeEnvironment.getApplication(), null);
		view.initialize(4, server, SessionManager.getDeviceCameras(1, 1), new Handler(Looper.getMainLooper()), "site", 0);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The GL thread's part.
		view.renderer.onSurfaceCreated(null, null);
		view.renderer.onSurfaceChanged(null, 640, 480);
		view.startStreaming();
		view.updateChannelStates(2, SessionManager.getSiteInfo().getCameraInfo());
		view.initStream();
		view.openAll();
		for (int i = 0; i < 2; i++) {
			awaitVideo(i, true);
		}
	}

	@After
	public void stop() {
		view.destroy(true);
		// Statics outlive the test: leave no session behind.
		SessionManager.load(null, null, null, null, null, new DeviceList(), new ComponentList(), null, new SiteInfo());
	}

	/** The main looper runs after each look, so MediaStream's results are handled as on a device. */
	private void awaitVideo(int tile, boolean showing) {
		for (long end = System.currentTimeMillis() + 5000; ; pause(20)) {
			boolean done = view.channelList.get(tile).isVideoShowing() == showing || System.currentTimeMillis() > end;
			shadowOf(Looper.getMainLooper()).idle();
			if (done) {
				break;
			}
		}
		assertEquals(showing, view.channelList.get(tile).isVideoShowing());
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in paints a solid colour taken from the stream's URI, with a moving bar. */
	private static int uriColor(String uri) {
		int hash = uri.hashCode() * 0x9E3779B1;
		return ((hash >>> 24) >> 3) << 11 | ((hash >>> 16 & 0xFF) >> 2) << 5 | (hash >>> 8 & 0xFF) >> 3;
	}

	private static int rgb565(int pixel) {
		return (Color.red(pixel) >> 3) << 11 | (Color.green(pixel) >> 2) << 5 | Color.blue(pixel) >> 3;
	}

	@Test
	public void eachTileShowsItsCameraAndTheFrameIsDrawn() {
		int[] colors = new int[2];
		for (int i = 0; i < 2; i++) {
			colors[i] = uriColor(((RtspConfig) view.channelListeners.get(i)).getRtspUrl());
			Bitmap frame = view.channelList.get(i).captureBitmap();
			// The bar covers an eighth of the width, so it hides at most one of these two points.
			int y = frame.getHeight() / 2;
			assertTrue(rgb565(frame.getPixel(0, y)) == colors[i] || rgb565(frame.getPixel(frame.getWidth() / 2, y)) == colors[i]);
		}
		assertNotEquals(colors[0], colors[1]);
		// The padded tiles of the page open nothing.
		assertFalse(view.channelList.get(3).isVideoShowing());

		int[] name = new int[1];
		GLES20.glGenTextures(1, name, 0);
		int before = name[0];
		view.renderer.onDrawFrame(null);
		GLES20.glGenTextures(1, name, 0);
		// One texture per video frame and one per camera label.
		assertEquals(4, name[0] - before - 1);
	}

	@Test
	public void aStreamThatStopsSendingTurnsToLossAfterItsTimeout() {
		// Closing the tile's stream stops its frames; the tile keeps its last picture until the timeout.
		StreamMesh tile = view.channelList.get(0);
		view.closeChannel(tile.getChannel());
		// The close event, after the last frame, releases the tile's handle.
		for (long end = System.currentTimeMillis() + 5000; tile.getHandle() != -1 && System.currentTimeMillis() < end; ) {
			pause(20);
		}
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		pause(200);
		assertTrue(tile.isVideoShowing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		awaitVideo(0, false);

		// The loss icon is shared by every tile: leaving the loss state must not destroy it.
		pause(200);
		view.setConnecting(true);
		view.setLossVideo(true);
		Bitmap picture = tile.getLastBitmap(64, 64);
		int pixel = picture.getPixel(32, 32);
		assertTrue(Color.red(pixel) > 0xc0 && Color.green(pixel) < 0x60);
	}
}
