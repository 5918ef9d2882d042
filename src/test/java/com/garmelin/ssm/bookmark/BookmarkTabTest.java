/*
 * Drives the Bookmark tab through BookmarkActivityGroup after a log-in as admin to the
 * ManagementServer from TestSession. setUp first clears the logged-in server's bookmarks and then
 * stores exactly three, so every test sees the same rows. row reads a row through the adapter's
 * view. The tests rename a memo through the long-press dialog, delete checked rows in
 * BookmarkDeleteActivity and check the player intent a tap starts, which played summarises as one
 * string.
 */
package com.garmelin.ssm.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.ManagementServer;

/** The Bookmark tab from its group, over bookmarks of the logged-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTabTest {
	/**
	 * Built with GregorianCalendar, so this is local time, and Calendar months count from 0. ROOF
	 * and GONE are fixed UTC instants.
	 */
	private static final long GATE = new GregorianCalendar(2026, 11, 5, 9, 30).getTimeInMillis(); // local time
	private static final long ROOF = Instant.parse("2026-12-05T23:30:00Z").toEpochMilli();
	private static final long GONE = Instant.parse("2026-12-06T10:00:00Z").toEpochMilli();
	private ManagementServer server;
	private ActivityController<BookmarkActivityGroup> group;

	@Before
	public void setUp() throws Exception {
		server = TestSession.startServer();
		// A non-zero result from login fails setUp, so no test runs without a session.
		assertEquals(0, TestSession.login(server, "admin", "secret"));
		int serverId = SessionManager.getServerInfo().id;
		// Removes every bookmark already stored for this server, so the lists below hold only the
		// three added next.
		for (Object o : BookmarkManager.getBookmarks(serverId)) {
			BookmarkManager.deleteBookmark(((BookmarkItem) o).id);
		}
		// stored names: stale for the known camera 11, the only ones for the unknown 99; 23 is offline
		BookmarkManager.addBookmark(serverId, new byte[1], 10, "Old recorder", GATE, "gate", 11, "Old gate", 1, "");
		BookmarkManager.addBookmark(serverId, new byte[1], 20, "Recorder B", ROOF, "roof", 23, "Roof", 2, "Z");
		BookmarkManager.addBookmark(serverId, new byte[1], 99, "Gone recorder", GONE, "gone", 99, "Gone cam", 1, "");
		// setup() takes the group through create, start, resume and visible, so its current child
		// already shows the list.
		group = Robolectric.buildActivity(BookmarkActivityGroup.class).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ListView list() {
		// The current child is a ListActivity both in list mode and in delete mode, so the same
		// helper serves both.
		return ((android.app.ListActivity) group.get().getCurrentActivity()).getListView();
	}

	/** Row i as "name|channel|time|memo", with "grey " in front when greyed. */
	private String row(int i) {
		// Asks the adapter for a fresh view at position i instead of reading laid-out children, so
		// no measure or layout is needed.
		android.view.View v = list().getAdapter().getView(i, null, list());
		TextView name = (TextView) v.findViewById(R.id.NameText);
		// Only a name drawn exactly in Color.GRAY counts as greyed.
		return (name.getCurrentTextColor() == Color.GRAY ? "grey " : "") + name.getText() + "|"
				+ ((TextView) v.findViewById(R.id.ChannelText)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.TimeText)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.CommentText)).getText();
	}

	@Test
	public void listsNewestFirstWithSessionNamesOverStoredOnesAndGreysUnusableCameras() {
		assertEquals(3, list().getCount());
		// Rows run newest first: GONE, then ROOF, then GATE. Camera 99 is unknown to the session,
		// so its stored names stay and the row is grey. Roof's camera 23 is offline, so that row
		// is grey too. Camera 11 is known, so the session's current names replace the stored "Old
		// recorder" and "Old gate".
		assertEquals("grey Gone recorder|Gone cam|" + CommonUtil.formatTime(GONE) + "|gone", row(0));
		assertEquals("grey Recorder B|Roof|" + CommonUtil.formatTime(ROOF) + "|roof", row(1));
		assertEquals("Recorder A|Gate|" + CommonUtil.formatTime(GATE) + "|gate", row(2));
	}

	@Test
	public void renamedMemoIsShownAndKeptAfterReload() {
		// A long press on position 2, the gate bookmark, opens the memo dialog filled with the
		// current memo.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 2, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.Memo_EditText);
		assertEquals("gate", edit.getText().toString());
		edit.setText("front gate");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work that the OK handler posted to the main looper before the row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row(2).endsWith("|front gate"));
		// The memo must still show after a pause and resume of the group, not only right after the
		// dialog closes.
		group.pause().resume();
		assertTrue(row(2).endsWith("|front gate"));
	}

	@Test
	public void deletesTheCheckedRowsAndGoesBack() {
		group.get().getCurrentActivity().findViewById(R.id.Delete_Button).performClick();
		assertTrue(group.get().getCurrentActivity() instanceof BookmarkDeleteActivity);
		// Rows 0 and 2 (gone and gate) are checked and roof is left unchecked, so only roof should
		// remain.
		list().performItemClick(null, 0, 0);
		list().performItemClick(null, 2, 2);
		assertTrue(((android.widget.CheckBox) list().getAdapter().getView(2, null, list()).findViewById(R.id.DeleteCheck)).isChecked());
		group.get().getCurrentActivity().findViewById(R.id.Delete_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The return to BookmarkListActivity can happen after the click returns, so the test waits
		// for it before counting rows.
		TestSession.waitUntil(() -> group.get().getCurrentActivity() instanceof BookmarkListActivity);
		assertEquals(1, list().getCount());
		assertTrue(row(0).endsWith("|roof"));
	}

	private static String played(int row, ListView list) {
		list.performItemClick(null, row, row);
		// The row click starts the player through the application, so the intent is read from the
		// application's record of started activities.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.garmelin.ssm.search.SearchSinglePlayerActivity.class.getName(), play.getComponent().getClassName());
		// Joins the device and camera uids, the bookmark time, the StartTime-EndTime window and
		// the Overlap extra into one comparable string.
		return play.getIntExtra("deviceUid", 0) + " " + play.getIntExtra("cameraUid", 0) + " " + play.getLongExtra("Time", 0)
				+ " " + play.getStringExtra("StartTime") + "-" + play.getStringExtra("EndTime") + " " + play.getIntExtra("Overlap", 0);
	}

	@Test
	public void aTapPlaysFromTheBookmarkForAnHourWithinItsDay() {
		SimpleDateFormat local = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		// An untagged bookmark gives local times without a zone letter. The window runs from GATE
		// to GATE plus 3600000 ms, which is one hour. The last field is the number stored with the
		// bookmark: 1 for gate, 2 for roof.
		assertEquals("10 11 " + GATE + " " + local.format(GATE) + "-" + local.format(GATE + 3600000) + " 1", played(2, list()));
		// tagged "Z": UTC, and 23:30 + 1 h is capped at the end of the day
		assertEquals("20 23 " + ROOF + " 20261205T233000Z-20261205T235959Z 2", played(1, list()));
	}
}
