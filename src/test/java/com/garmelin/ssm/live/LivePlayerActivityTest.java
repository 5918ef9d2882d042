/*
 * Runs LivePlayerActivity end to end under Robolectric against the ManagementServer from
 * TestSession. open logs in, creates the activity, calls the GL surface and renderer callbacks
 * itself, then resumes and waits for tile 0's video. Intents from player carry PlayType plus only
 * the non-zero uid extras. Gestures are replayed as MotionEvents with the main looper idled around
 * them. Results are read from tiles through reflection, from the activity's views, and from the
 * command strings the server records. start gives the device OpenGL ES 2.0, and stop pauses a
 * player that is still running and stops the server.
 */
package com.garmelin.ssm.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.common.PinchZoomController;
import com.garmelin.ssm.common.StreamMesh;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.ipolis.stream.CNBStream;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ManagementServer;

/** The live player as the Live lists start it, over a session on the server stand-in and frames from the decoder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ManagementServer server;
	private ActivityController<LivePlayerActivity> controller;
	private LivePlayerActivity activity;

	@Before
	public void start() throws Exception {
		server = TestSession.startServer();
		// The device has OpenGL ES 2.0.
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
	}

	@After
	public void stop() {
		// Only a player that is not already finishing is paused, so tests that close the player
		// end without a second pause.
		if (activity != null && !activity.isFinishing())
			controller.pause();
		server.stop();
	}

	/**
	 * Extras fill SiteUid, DeviceUid, CameraUid, LayoutUid and streamCount in that order, and a 0
	 * leaves its key out. For example, player(3, 0, 0, 0, 2) sets only LayoutUid 2.
	 */
	private Intent player(int playType, int... extras) {
		String[] keys = {"SiteUid", "DeviceUid", "CameraUid", "LayoutUid", "streamCount"};
		Intent intent = new Intent(app, LivePlayerActivity.class).putExtra("PlayType", playType);
		for (int i = 0; i < extras.length; i++)
			if (extras[i] != 0)
				intent.putExtra(keys[i], extras[i]);
		return intent;
	}

	/** Logs in, starts the player and does the system's part for the GL surface (Robolectric has no EGL). */
	private void open(String user, Intent intent) {
		// Users other than admin log in with their own name as password.
		assertEquals(0, TestSession.login(server, user, user.equals("admin") ? "secret" : user));
		controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).create();
		activity = controller.get();
		LiveGLStreamView view = activity.streamView;
		// Tells each registered surface callback that the surface now exists, which the system
		// would otherwise do.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(view.getHolder());
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "renderer");
		renderer.onSurfaceCreated(null, null);
		// 320x470 is the portrait surface the tests' touch coordinates are chosen for.
		renderer.onSurfaceChanged(null, 320, 470);
		controller.start().resume().visible();
		awaitVideo(0);
	}

	private StreamMesh mesh(int tile) {
		// Reads the view's private channelList; a tile index is a position in that list.
		return ((ArrayList<StreamMesh>) ReflectionHelpers.getField(activity.streamView, "channelList")).get(tile);
	}

	private void awaitVideo(int tile) {
		// Checks the camera count before calling mesh(tile), so the tile is read only once it
		// exists, and waits until it shows video.
		TestSession.waitUntil(() -> activity.streamView.getCameraCount() > tile && mesh(tile).isVideoShowing());
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(View view, int action, int x, int y, long time) {
		long now = SystemClock.uptimeMillis();
		// downTime is now and eventTime is now + time, so the offsets passed within one gesture
		// space its events apart.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + time, action, x, y, 0));
	}

	/** A tap or, with more points, a drag; the gesture detector's timeouts then run. */
	private static void gesture(View view, int... xy) {
		// Idling 400 ms before and after lets pending tap and long-press timeouts fire, so
		// consecutive gestures are not merged.
		idle(400);
		for (int i = 0; i < xy.length; i += 2)
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], i * 10);
		idle(400);
	}

	private void doubleTap(int x, int y) {
		// DOWN, UP, DOWN, UP at 0, 60, 120 and 180 ms event time, with no idling between them, so
		// they arrive as a double tap.
		for (int i = 0; i < 4; i++)
			touch(activity.streamView, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, i * 60);
	}

	private void awaitCommand(String command, int count) {
		// Counts recorded commands that end with the text, so waiting for three repeats needs a
		// count of 3.
		TestSession.waitUntil(() -> server.getCommands().stream().filter(c -> c.endsWith(command)).count() >= count);
	}

	private static int rgb565(int pixel) {
		// Packs a pixel into 16-bit 5-6-5 by dropping the low 3, 2 and 3 bits of red, green and
		// blue.
		return (Color.red(pixel) >> 3) << 11 | (Color.green(pixel) >> 2) << 5 | Color.blue(pixel) >> 3;
	}

	@Test
	public void aFavoriteGridShowsEachCamerasStreamAndKeepsASlotForAGoneCamera() {
		// Cameras 12, 11 and 99. Camera 99 is not in the session, so tile 2 keeps its slot without
		// video.
		open("admin", player(4).putExtra("FavoriteCameraUid", new int[] {12, 11, 99}).putExtra("FavoriteComment", "Pair"));
		awaitVideo(1);
		assertEquals("Pair", text(R.id.Title_TextView));
		for (int i = 0; i < 2; i++) {
			// The stand-in paints the colour taken from the stream's URI.
			int hash = ((RtspConfig) ((ArrayList) ReflectionHelpers.getField(activity.streamView, "channelListeners")).get(i)).getRtspUrl().hashCode() * 0x9E3779B1;
			int color = ((hash >>> 24) >> 3) << 11 | ((hash >>> 16 & 0xFF) >> 2) << 5 | (hash >>> 8 & 0xFF) >> 3;
			Bitmap frame = mesh(i).captureBitmap();
			int y = frame.getHeight() / 2;
			// Either the left edge or the centre of the middle row may carry the colour.
			assertTrue(rgb565(frame.getPixel(0, y)) == color || rgb565(frame.getPixel(frame.getWidth() / 2, y)) == color);
		}
		assertFalse(mesh(2).isVideoShowing());
		// Up to 4 cameras only the 2x2 grid is offered.
		assertFalse(view(R.id.division_9_Button).isEnabled());
		assertTrue(view(R.id.division_4_Button).isSelected());
	}

	@Test
	public void aLayoutOfFiveSwipesToItsSecondPageGoesToACameraAndRegrids() {
		open("admin", player(3, 0, 0, 0, 2));
		assertEquals("Five", text(R.id.Title_TextView));
		// Drag the page left by more than half the width: the second page opens.
		gesture(activity.streamView, 250, 150, 150, 150, 30, 150, 30, 150);
		idle(600);
		// The second page starts at tile index 4, the fifth camera.
		TestSession.waitUntil(() -> activity.streamView.getStartIndex() == 4 && mesh(4).isVideoShowing());
		// A tap shows the controls with the page counter.
		gesture(activity.streamView, 160, 150, 160, 150);
		assertTrue(activity.controlsShown);
		// Five cameras fill one page of four tiles and part of a second page, so the counter reads
		// 2/2.
		assertEquals("2/2", text(R.id.Channel_TextView));
		assertEquals(View.VISIBLE, view(R.id.GotoCamera_Button).getVisibility());
		TestSession.tap(view(R.id.GotoCamera_Button));
		ListView list = (ListView) view(R.id.GotoCamera_ListView);
		// Five cameras and the blank tiles that fill the second page.
		assertEquals(8, list.getAdapter().getCount());
		// Choosing row 1 jumps back to the first page, start index 0.
		list.performItemClick(null, 1, 1);
		assertEquals(0, activity.streamView.getStartIndex());
		awaitVideo(1);
		// 3x3 relaunches the player with that grid; 4x4 is off for five cameras.
		gesture(activity.streamView, 160, 150, 160, 150);
		assertFalse(view(R.id.division_16_Button).isEnabled());
		TestSession.tap(view(R.id.division_9_Button));
		assertTrue(activity.isFinishing());
		// The relaunch carries the chosen grid as streamCount 9.
		assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("streamCount", 0));
	}

	@Test
	public void aDoubleTapEnlargesOneCameraBackReturnsAndThenCloses() {
		open("admin", player(1, 1, 10, 0, 0, 4));
		awaitVideo(1);
		// Tile 1 is the top right one.
		doubleTap(240, 130);
		// getStandAlong holds the index of the enlarged tile and is -1 while the whole grid shows.
		assertEquals(1, activity.streamView.getStandAlong());
		awaitVideo(1);
		// While one tile is enlarged, the others stop showing video.
		assertFalse(mesh(0).isVideoShowing());
		activity.onBackPressed();
		assertEquals(-1, activity.streamView.getStandAlong());
		awaitVideo(0);
		// Back from the grid finishes the player, which may happen after the call returns, hence
		// the wait.
		activity.onBackPressed();
		TestSession.waitUntil(activity::isFinishing);
	}

	@Test
	public void ptzButtonsSwipesAndLongPressesReachTheServerSwappedWhenFlipped() {
		// Type 2 plays camera 11 alone, so every PTZ command carries uid=11.
		open("admin", player(2, 1, 10, 11, 0, 1));
		gesture(activity.streamView, 160, 150, 160, 150);
		assertTrue(view(R.id.PanLeft_Button).isEnabled());
		gesture(view(R.id.PanLeft_Button), 5, 5, 5, 5);
		awaitCommand("uid=11&move=left&move=stop", 1);
		// Dragging the picture up tilts the camera down.
		gesture(activity.streamView, 160, 250, 160, 185, 160, 120);
		awaitCommand("uid=11&move=down&move=stop", 1);
		gesture(view(R.id.ZoomIn_Button), 5, 5, 5, 5);
		awaitCommand("uid=11&zoom=in&zoom=stop", 1);
		gesture(view(R.id.FocusFar_Button), 5, 5, 5, 5);
		awaitCommand("uid=11&focus=far&focus=stop", 1);
		// After Flip, pan left is sent as right and tilt down as up.
		view(R.id.Flip_Button).performClick();
		gesture(view(R.id.PanLeft_Button), 5, 5, 5, 5);
		awaitCommand("uid=11&move=right&move=stop", 1);
		// Held down, a button repeats every second until released.
		idle(400);
		// No earlier command ends in move=up, so all three matches must come from this one hold.
		touch(view(R.id.TiltDown_Button), MotionEvent.ACTION_DOWN, 5, 5, 0);
		idle(600);
		awaitCommand("uid=11&move=up&move=stop", 3);
		touch(view(R.id.TiltDown_Button), MotionEvent.ACTION_UP, 5, 5, 0);
		// After release, 1.2 s passes with no new command, which shows the repeat stopped.
		int sent = server.getCommands().size();
		SystemClock.sleep(1200);
		assertEquals(sent, server.getCommands().size());
	}

	@Test
	public void withoutPtzPermissionTheButtonsAreOffAndZoomIsDigital() {
		open("viewer", player(2, 1, 10, 11, 0, 1));
		// getInstance returns the one shared controller; reset clears any scale left from an
		// earlier test.
		PinchZoomController.getInstance().reset();
		gesture(activity.streamView, 160, 150, 160, 150);
		assertNotEquals(View.VISIBLE, view(R.id.PanTilt_RelativeLayout).getVisibility());
		assertFalse(view(R.id.Preset_Portrait_Button).isEnabled());
		gesture(view(R.id.ZoomIn_Button), 5, 5, 5, 5);
		// Without PTZ rights, one ZoomIn tap scales the picture digitally to 1.5x and nothing is
		// sent to the server.
		assertEquals(1.5f, PinchZoomController.getInstance().getScale(), 0.01f);
		assertTrue(server.getCommands().isEmpty());
	}

	/** Two fingers put down 80 px apart on the video and lifted 200 px apart. */
	private void pinchOut() {
		idle(400);
		touch(activity.streamView, MotionEvent.ACTION_DOWN, 120, 150, 0);
		// The second finger goes down at x 200 while the first is at 120, 80 px apart. Both lift
		// at 60 and 260, 200 px apart, all on y 150.
		for (int[] x : new int[][] {{MotionEvent.ACTION_POINTER_DOWN, 120, 200}, {MotionEvent.ACTION_POINTER_UP, 60, 260}}) {
			MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
			MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			for (int i = 0; i < 2; i++) {
				p[i].id = i;
				c[i].x = x[1 + i];
				c[i].y = 150;
			}
			long now = SystemClock.uptimeMillis();
			// The action is OR'd with pointer index 1, so the down or up refers to the second
			// pointer.
			activity.streamView.dispatchTouchEvent(MotionEvent.obtain(now, now, x[0] | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(activity.streamView, MotionEvent.ACTION_UP, 60, 150, 40);
		idle(400);
	}

	@Test
	public void aPinchZoomsTheCameraOnlyWhileItsZoomButtonsAreOn() throws Exception {
		open("admin", player(2, 1, 10, 11, 0, 1));
		// With the PTZ camera playing and its zoom buttons on, a spreading pinch is sent as a
		// camera zoom in.
		pinchOut();
		awaitCommand("uid=11&zoom=in&zoom=stop", 1);
		// The camera's video stops: its PTZ controls go off.
		CNBStream decoder = ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity.streamView, "mediaStream"), "mCNBStream");
		decoder.destroy();
		// Advancing the clock by 61 s after the decoder stops passes the video timeout.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		TestSession.waitUntil(() -> !mesh(0).isVideoShowing());
		gesture(activity.streamView, 160, 150, 160, 150);
		assertFalse(view(R.id.ZoomIn_Button).isEnabled());
		int sent = server.getCommands().size();
		// With the zoom buttons off, a second pinch must send nothing within half a second.
		pinchOut();
		Thread.sleep(500);
		assertEquals(sent, server.getCommands().size());
	}

	@Test
	public void presetsAreListedAndSentAndCameraInfoShowsTheProfile() {
		open("admin", player(2, 1, 10, 11, 0, 1));
		gesture(activity.streamView, 160, 150, 160, 150);
		TestSession.tap(view(R.id.Preset_Portrait_Button));
		ListView list = (ListView) view(R.id.PresetList_ListView);
		// The preset list fills after the open, so the test waits for its two entries.
		TestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 shows the preset number padded to two digits after a space, followed by the name.
		assertEquals(" 02 Yard", ((TextView) row.findViewById(R.id.gotocaramelist_text)).getText().toString());
		list.performItemClick(row, 1, 1);
		// Picking a preset sends goto for camera 11 with its number and hides the list.
		awaitCommand("preset&action=goto&camerauid=11&PresetNumber=2", 1);
		assertEquals(View.GONE, view(R.id.PresetList_RelativeLayout).getVisibility());

		// With one camera there is no go-to button: the info button keeps to the right.
		assertEquals(view(R.id.Header_RelativeLayout).getWidth(), view(R.id.CameraInfo_Button).getRight());
		TestSession.tap(view(R.id.CameraInfo_Button));
		// The info fields fill once the profile arrives, and the resolution is the signal that it
		// has.
		TestSession.waitUntil(() -> text(R.id.Resolution_TextView).equals("1280x720"));
		assertEquals("NVR-A", text(R.id.ModelName_TextView));
		assertEquals("H.264", text(R.id.Video_TextView));
		assertEquals("G.711", text(R.id.Audio_TextView));
	}

	@Test
	public void aSingleCameraPlaysItsAudioAndASnapshotIsSaved() {
		List<Integer> written = new ArrayList<>();
		// Records the byte count of every write to an AudioTrack. The listener is removed in
		// finally so it cannot affect later tests.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			open("admin", player(2, 1, 10, 11, 0, 1));
			// Audio has started once any write has been seen.
			TestSession.waitUntil(() -> !written.isEmpty());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		gesture(activity.streamView, 160, 150, 160, 150);
		view(R.id.Capture_Button).performClick();
		// The snapshot may be saved after the click returns, so the test waits for the
		// Snapshot_Saved toast.
		TestSession.waitUntil(() -> app.getString(R.string.Snapshot_Saved).equals(ShadowToast.getTextOfLatestToast()));
		String[] files = new File(CommonUtil.getExternalStoragePath(), "SSM").list();
		assertTrue(files[files.length - 1].matches("Main-Recorder A-Gate-.*\\.png"));
	}

	private int favoriteCount(int serverId) {
		Cursor cursor = BookmarkManager.queryFavorites(serverId);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	@Test
	public void theViewIsSavedAsAFavoriteItsPictureReplacedAndAtTheLimitOneIsDeleted() {
		// Type 0 plays site 1 with four streams.
		open("admin", player(0, 1, 0, 0, 0, 4));
		int serverId = activity.serverInfo.id;
		// 98 old one-camera favorites. Saving the current view adds the 99th, one short of the
		// limit of 100.
		for (int i = 0; i < 98; i++)
			BookmarkManager.insertFavorite(serverId, null, CommonUtil.encodeChannels(new int[] {31}), "old", i);
		gesture(activity.streamView, 160, 150, 160, 150);
		// Four cameras have no go-to or info button: the favorite button keeps to the right.
		assertEquals(view(R.id.Header_RelativeLayout).getWidth(), view(R.id.Favorite_Button).getRight());
		TestSession.tap(view(R.id.Favorite_Button));
		AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) memo.findViewById(R.id.Memo_EditText)).setText("Front");
		press(memo);
		assertEquals(99, favoriteCount(serverId));
		// The new favorite is index 98 in getFavoriteChannel's list, and its rowId names its
		// picture file.
		int rowId = ((FavoriteItem) activity.streamView.getFavoriteChannel().get(98)).rowId;
		File picture = new File(new File(app.getDir("favorite", Context.MODE_PRIVATE), "" + serverId), "" + rowId);
		assertTrue(picture.delete());

		// The same cameras again: the picture is replaced.
		TestSession.tap(view(R.id.Favorite_Button));
		// Saving the same camera set again asks to replace the picture instead of adding a
		// favorite.
		assertEquals(app.getString(R.string.Favorite_Image_Change), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(picture.exists());

		// One camera alone is new; at 100 favorites the last one in the list makes room.
		long last = BookmarkManager.insertFavorite(serverId, null, CommonUtil.encodeChannels(new int[] {31}), "last", 0);
		gesture(activity.streamView, 160, 150, 160, 150);
		// (80, 130) lies in tile 0, the top left. Enlarging it alone makes the saved view a single
		// camera.
		doubleTap(80, 130);
		gesture(activity.streamView, 160, 150, 160, 150);
		assertEquals(0, activity.streamView.getStandAlong());
		TestSession.tap(view(R.id.Favorite_Button));
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the limit dialog is the choice that deletes the last favorite.
		shadowOf(full).clickOnItem(1);
		press(full);
		// The count is 99: the 100 less the deleted favorite, with the new one not saved yet.
		assertEquals(99, favoriteCount(serverId));
		Cursor cursor = BookmarkManager.queryFavorite((int) last);
		assertEquals(0, cursor.getCount());
		cursor.close();
		// Then the new favorite is asked for.
		assertNotEquals(full, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aLostNetworkShowsTheAlertAndItsOkClosesThePlayer() {
		open("admin", player(1, 1, 10, 0, 0, 4));
		// This connectivity broadcast alone is enough for the player to show the disconnection
		// alert.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Network_Disconnected_try_again), shadowOf(alert).getMessage());
		press(alert);
		TestSession.waitUntil(activity::isFinishing);
	}

	@Test
	public void turnedToLandscapeAGridKeepsItsStreamsAndShowsTheGridButtons() {
		open("admin", player(1, 1, 10, 0, 0, 4));
		awaitVideo(1);
		StreamMesh tile = mesh(1);
		// The GL handle is compared after the turn to show the tile's stream was kept, not
		// recreated.
		int handle = tile.getHandle();
		// The system turns the screen; the player takes the change itself (configChanges) and its surface gets the new size.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.streamView, "renderer");
		renderer.onSurfaceChanged(null, 470, 320);
		// Because the player handles the change itself, the same activity instance remains.
		assertEquals(activity, controller.get());
		assertEquals(tile, mesh(1));
		assertEquals(handle, tile.getHandle());
		// A frameCount that keeps rising after the turn shows frames still arrive.
		int frames = ReflectionHelpers.getField(tile, "frameCount");
		TestSession.waitUntil(() -> (int) ReflectionHelpers.getField(tile, "frameCount") > frames);
		// (235, 150) is the middle of the 470-wide landscape surface, so the tap shows the
		// controls.
		gesture(activity.streamView, 235, 150, 235, 150);
		View grid = view(R.id.division_16_Button);
		assertTrue(grid.isShown() && grid.getWidth() > 0 && grid.getRight() <= 470);
		// The bottom bar must end at the 320 px landscape height.
		assertEquals(320, view(R.id.Bottom_RelativeLayout).getBottom());
	}

	@Test
	public void aStreamThatStopsShowsItsLossAfterTheTimeout() throws Exception {
		open("admin", player(2, 1, 10, 11, 0, 1));
		// The decoder stand-in stops sending frames; nothing in the player closes the stream.
		CNBStream decoder = ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity.streamView, "mediaStream"), "mCNBStream");
		decoder.destroy();
		// 59 s after the frames stop, the tile still counts as showing video.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
		Thread.sleep(300);
		assertTrue(mesh(0).isVideoShowing());
		// Two more seconds, 61 s in all, pass the timeout, so it lies between 59 and 61 s.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		TestSession.waitUntil(() -> !mesh(0).isVideoShowing());
	}
}
