/*
 * Exercises SearchSinglePlayerActivity playing a one-hour recording of camera 11 from the local
 * server, with real time passing. start logs in as admin and opens the player through open. open
 * drives the surface and renderer callbacks by hand and waits until playback has run half a
 * second. stop presses Back until the player reports closed, then stops the server. Tests press
 * controls by click or tap, wait through TestSession.waitUntil on player fields such as
 * controlsEnabled, elapsedSeconds or paused, and read results from views, toasts, dialogs,
 * BookmarkManager or the next started intent.
 */
package com.garmelin.ssm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.garmelin.ssm.bookmark.BookmarkItem;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.login.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ManagementServer;

/** Playback of camera 11 from 10:00 to 11:00 on 5 December 2026, as the timeline's Play starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchPlayerTest {
	/**
	 * Start of the recorded hour in local time; GregorianCalendar months count from 0, so 11 is
	 * the twelfth month. Bookmark timestamps are checked as this value plus the player's offset.
	 */
	private static final long START = new GregorianCalendar(2026, 11, 5, 10, 0, 0).getTimeInMillis();
	private ManagementServer server;
	/**
	 * The transcode test replaces this with the restarted player, so stop closes whichever player
	 * is current.
	 */
	private SearchSinglePlayerActivity player;

	@Before
	public void start() throws Exception {
		server = TestSession.startServer();
		assertEquals(0, TestSession.login(server, "admin", "secret"));
		// The extras give the device and camera, the start moment in milliseconds, and the same
		// hour as start and end strings.
		player = open(new Intent().putExtra("deviceUid", 10).putExtra("cameraUid", 11).putExtra("Time", START)
				.putExtra("StartTime", "20261205T100000").putExtra("EndTime", "20261205T110000").putExtra("Overlap", 1));
	}

	@After
	public void stop() {
		// The first Back hides shown controls, the next closes.
		while (!player.closed) {
			player.onBackPressed();
		}
		// The wait lets the finish go through before the server is stopped.
		TestSession.waitUntil(player::isFinishing);
		server.stop();
	}

	/** Starts the player; the system creates its surface before the posted start runs, and the GL thread does its part. */
	static SearchSinglePlayerActivity open(Intent intent) {
		// The lifecycle stops short of visible so the surface and renderer calls below can come
		// first, in the order the system uses.
		ActivityController<SearchSinglePlayerActivity> controller = Robolectric
				.buildActivity(SearchSinglePlayerActivity.class, intent).create().start().postCreate(null).resume();
		SearchGLStreamView view = controller.get().playerView;
		// The fake surface holder does not call its callbacks itself, so each registered callback
		// is told the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		// The renderer is a private field; it is given a created surface and a 640 by 480 size
		// directly.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "renderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 480);
		controller.visible();
		SearchSinglePlayerActivity player = controller.get();
		// More than half a second of playback means frames are arriving, so every test starts from
		// a running clock.
		TestSession.waitUntil(() -> player.elapsedSeconds > 0.5);
		return player;
	}

	private String time() {
		return ((TextView) player.findViewById(R.id.PlayTime_TextView)).getText().toString();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		// Waits until controlsEnabled is true again, so the next step sees the effect of the
		// click.
		TestSession.waitUntil(() -> player.controlsEnabled);
	}

	/**
	 * A real sleep lets playback advance in real time; an interrupt fails the test.
	 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void framesRunTheClockPauseResumeSeekAndSpeed() {
		assertTrue(time(), time().startsWith("10:00:0"));
		// The seek bar shows elapsed time as whole seconds, truncated.
		assertEquals((int) player.elapsedSeconds, player.timeSeekBar.getProgress());

		click(R.id.Pause_Button);
		double paused = player.elapsedSeconds;
		sleep(400);
		TestSession.waitUntil(() -> true);
		// The tolerance is zero: while paused, the clock must not move at all.
		assertEquals(paused, player.elapsedSeconds, 0.0);
		click(R.id.Play_Button);
		TestSession.waitUntil(() -> player.elapsedSeconds > paused + 0.3);

		// A drag pauses; the release past the end is refused, one inside it is played from.
		player.onStartTrackingTouch(player.timeSeekBar);
		TestSession.waitUntil(() -> player.controlsEnabled);
		assertTrue(player.paused);
		// 3600 seconds is the end of the hour, so the seek is refused and Play stays disabled;
		// 1800 is halfway, which gives 10:30.
		player.timeSeekBar.setProgress(3600);
		player.onStopTrackingTouch(player.timeSeekBar);
		assertEquals("There is no recording at that time.", ShadowToast.getTextOfLatestToast());
		assertFalse(player.findViewById(R.id.Play_Button).isEnabled());
		player.timeSeekBar.setProgress(1800);
		player.onStopTrackingTouch(player.timeSeekBar);
		click(R.id.Play_Button);
		TestSession.waitUntil(() -> time().startsWith("10:30:0"));

		// Speeds are the camera's levels up to 8: 1, 2, 4. A tap on the picture shows the controls.
		TestSession.tap(player.playerView);
		TestSession.tap(player.findViewById(R.id.FF_Button));
		ListView speeds = (ListView) player.findViewById(R.id.Speed_Change_ListView);
		assertEquals(3, speeds.getCount());
		// Row 2 is x4; ListView children are only the rows on screen, so the first visible
		// position is subtracted from the row index.
		TestSession.tap(speeds.getChildAt(2 - speeds.getFirstVisiblePosition()));
		TestSession.waitUntil(() -> player.controlsEnabled);
		assertEquals("x4", ((TextView) player.findViewById(R.id.Speed_TextView)).getText());
		double from = player.elapsedSeconds;
		sleep(1000);
		// At x4, one second of real time should move the clock more than 3 seconds.
		TestSession.waitUntil(() -> player.elapsedSeconds > from + 3);

		// The end of the hour stops the playback; Play then starts it again from the start.
		player.onStartTrackingTouch(player.timeSeekBar);
		TestSession.waitUntil(() -> player.controlsEnabled);
		// 3599 is one second before the end, so playing from there reaches the end almost at once.
		player.timeSeekBar.setProgress(3599);
		player.onStopTrackingTouch(player.timeSeekBar);
		click(R.id.Play_Button);
		TestSession.waitUntil(() -> "The playback has ended.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(player.findViewById(R.id.Play_Button).isEnabled());
		// A person reacts after the last frames of the closing stream have been handled.
		sleep(300);
		TestSession.waitUntil(() -> true);
		player.findViewById(R.id.Play_Button).performClick();
		// Play after the end restarts the hour, so elapsed time lands between half a second and
		// five seconds.
		TestSession.waitUntil(() -> player.elapsedSeconds > 0.5 && player.elapsedSeconds < 5);
		assertTrue(time(), time().startsWith("10:00:0"));
	}

	@Test
	public void flipBookmarkTheLimitAndTheTranscodeChoice() {
		click(R.id.Flip_Button);
		ArrayList<?> meshes = ReflectionHelpers.getField(player.playerView, "channelList");
		// The flip is read from the first mesh in the view's private channel list.
		assertTrue((Boolean) ReflectionHelpers.getField(meshes.get(0), "flipped"));

		int serverId = SessionManager.getServerInfo().id;
		click(R.id.Bookmark_Button);
		// Bookmarking pauses the player, so the stored time is the offset at which it paused.
		assertTrue(player.paused);
		AlertDialog memo = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) memo.findViewById(R.id.Memo_EditText)).setText("gate");
		memo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSession.waitUntil(() -> true);
		ArrayList<?> bookmarks = BookmarkManager.getBookmarks(serverId);
		assertEquals(1, bookmarks.size());
		BookmarkItem item = (BookmarkItem) bookmarks.get(0);
		assertEquals("gate", item.memo);
		// The offset is cut to whole seconds before it is turned into milliseconds; an offset of
		// 2.7 gives START + 2000.
		assertEquals(START + (long) player.timeOffset * 1000, item.timestamp);
		assertEquals(11, item.cameraUid);

		// At 100 the player offers to free a place: the oldest recording goes, then the memo follows.
		for (int i = 1; i < 100; i++) {
			BookmarkManager.addBookmark(serverId, null, 10, "Recorder A", START + i * 1000, "n" + i, 11, "Gate", 1, "");
		}
		player.findViewById(R.id.Bookmark_Button).performClick();
		// Choosing item 1 and confirming removes one bookmark, leaving 99, and the memo dialog
		// comes back with an empty field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSession.waitUntil(() -> true);
		assertEquals(99, BookmarkManager.getBookmarks(serverId).size());
		assertTrue(memo.isShowing());
		assertEquals("", ((EditText) memo.findViewById(R.id.Memo_EditText)).getText().toString());

		// Another quality restarts the player at the same moment.
		click(R.id.Transcode_Button);
		((ListView) player.findViewById(R.id.Transcode_Change_ListView)).performItemClick(null, 2, 2);
		// Choosing quality 2 finishes this player and starts a new one carrying the index, the
		// current offset as ResumeTimeStamp, and the original hour.
		Intent again = shadowOf(player).getNextStartedActivity();
		assertTrue(player.isFinishing());
		assertEquals(2, again.getIntExtra("TranscodeIndex", 0));
		assertEquals(player.timeOffset, again.getDoubleExtra("ResumeTimeStamp", 0), 0.0);
		assertEquals("20261205T100000", again.getStringExtra("StartTime"));
		// Reopening runs the same surface and renderer steps, and the restarted player shows the
		// start of the hour.
		player = open(again);
		assertTrue(time(), time().startsWith("10:00:0"));
	}

	@Test
	public void aSecondBookmarkStoresTheFrameShownThen() {
		// A tap on the picture shows the controls.
		TestSession.tap(player.playerView);
		bookmark("first");
		TestSession.tap(player.findViewById(R.id.Play_Button));
		double from = player.elapsedSeconds;
		TestSession.waitUntil(() -> player.elapsedSeconds > from + 0.5);
		bookmark("second");
		ArrayList<?> bookmarks = BookmarkManager.getBookmarks(SessionManager.getServerInfo().id);
		assertEquals(2, bookmarks.size());
		// The thumbnails differ only if each bookmark captures the frame shown when it was
		// pressed.
		assertFalse(Arrays.equals(((BookmarkItem) bookmarks.get(0)).thumbnailData, ((BookmarkItem) bookmarks.get(1)).thumbnailData));
	}

	/** Presses Bookmark and saves the memo. */
	private void bookmark(String memo) {
		TestSession.tap(player.findViewById(R.id.Bookmark_Button));
		TestSession.waitUntil(() -> player.controlsEnabled);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.Memo_EditText)).setText(memo);
		TestSession.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		TestSession.waitUntil(() -> true);
	}

	@Test
	public void controlsToggleAndBackCloses() {
		View header = player.findViewById(R.id.Header_RelativeLayout);
		// Controls start hidden; an ACTION_UP touch shows them, and the first Back hides them
		// without closing.
		assertFalse(header.isShown());
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(header.isShown());
		player.onBackPressed();
		assertFalse(header.isShown());
		assertFalse(player.closed);
		player.onBackPressed();
		TestSession.waitUntil(player::isFinishing);
	}

	@Test
	public void theViewsErrorsAndALostNetworkAreShown() {
		// The view's messages: 333 is RTSP 701, 486 the transcode reply of the open.
		player.eventHandler.obtainMessage(333).sendToTarget();
		player.eventHandler.obtainMessage(486, 721, 0).sendToTarget();
		TestSession.waitUntil(() -> true);
		assertEquals("You have no permission for this camera.", message());
		assertEquals("This stream cannot be transcoded; the original stream is shown.", ShadowToast.getTextOfLatestToast());

		// A connectivity broadcast alone brings up the lost-network dialog, and its positive
		// button closes the player.
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSession.waitUntil(() -> true);
		assertEquals("The network is disconnected. Try again later.", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSession.waitUntil(player::isFinishing);
	}

	private static String message() {
		// Reads the text of the latest alert dialog through its shadow.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
