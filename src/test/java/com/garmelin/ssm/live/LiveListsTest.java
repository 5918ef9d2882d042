/*
 * Exercises the Live tab's lists from LiveActivityGroup down, after a log-in as admin to a
 * ManagementServer that is stopped again before any list opens. start builds the group and returns
 * its current child. shown idles the main looper first, so child switches that were posted have
 * already happened. Favorites are written directly through BookmarkManager with a generated PNG
 * thumbnail, and whether any exist decides whether the group opens on favorites or on sites.
 * Player launches are read from the group's shadow, because children start activities through
 * their group, and extras summarises them.
 */
package com.garmelin.ssm.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.LoginFlow;
import com.garmelin.ssm.R;
import com.garmelin.ssm.TestSession;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.common.HomeActivity;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.mobeta.android.dslv.DragSortListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ManagementServer;

/** The Live tab's lists from LiveActivityGroup down, after a log-in as admin (server-data.json). */
@RunWith(RobolectricTestRunner.class)
public class LiveListsTest {
	private int serverId;
	private LiveActivityGroup group;

	@Before
	public void logIn() throws Exception {
		ManagementServer server = TestSession.startServer();
		assertEquals(0, TestSession.login(server, "admin", "secret"));
		// The server is stopped right after the log-in; none of the list checks below need it
		// running.
		server.stop();
		serverId = SessionManager.getServerInfo().id;
	}

	private Activity start() {
		group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
		return shown();
	}

	private Activity shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return group.getCurrentActivity();
	}

	private static ListView list(Activity a, int id) {
		// Measuring and laying out at 480x800 makes the ListView create its child rows, which rows
		// and tap read.
		ListView list = (ListView) a.findViewById(id);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** "text colour" of each row, in order. */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row with no R.id.text falls back to CommentText, which is where favorite rows show
			// their memo.
			TextView t = (TextView) (row.findViewById(R.id.text) != null ? row.findViewById(R.id.text) : row.findViewById(R.id.CommentText));
			// Any colour other than white or grey prints as "other", so an unexpected colour shows
			// up in the compared string.
			s.append(t.getText()).append(t.getCurrentTextColor() == Color.WHITE ? " white, " : t.getCurrentTextColor() == Color.GRAY ? " grey, " : " other, ");
		}
		return s.toString();
	}

	private static void tap(ListView list, int position) {
		// The position doubles as the row id, and the clicked view is the laid-out child at that
		// position.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The player intent the last tap started (a child starts through its group). */
	private Intent player() {
		Intent intent = shadowOf((Activity) group).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String extras(Intent i) {
		// A missing extra prints as -1, so a field the launch left out is visible in the compared
		// string.
		return i.getIntExtra("PlayType", -1) + " site " + i.getIntExtra("SiteUid", -1) + " device " + i.getIntExtra("DeviceUid", -1)
				+ " camera " + i.getIntExtra("CameraUid", -1) + " layout " + i.getIntExtra("LayoutUid", -1) + " streams " + i.getIntExtra("streamCount", -1);
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank ARGB bitmap of the given size, compressed as PNG at quality 100. Only its
		// dimensions matter to the tests.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private int favorite(String memo, int... cameras) {
		// encodeChannels packs the camera uids into the stored channel value, and the returned row
		// id is narrowed to int.
		return (int) BookmarkManager.insertFavorite(serverId, png(120, 90), CommonUtil.encodeChannels(cameras), memo, 0);
	}

	@Test
	public void sitesDevicesAndCamerasListAndPlay() {
		Activity sites = start();
		assertTrue("no favorites: the group moves to Sites", sites instanceof LiveSiteListActivity);
		ListView list = list(sites, R.id.DeviceListView);
		assertEquals("Recorder A white, East white, ", rows(list));
		tap(list, 0);
		// Recorder A plays as type 1 with site 1, device 10 and 4 streams. East, a site, plays as
		// type 0 with only its site uid.
		assertEquals("1 site 1 device 10 camera -1 layout -1 streams 4", extras(player()));
		tap(list, 1);
		assertEquals("0 site 2 device -1 camera -1 layout -1 streams -1", extras(player()));

		// The row's btn drills into the item instead of playing it.
		list.getChildAt(1).findViewById(R.id.btn).performClick(); // into East: the same screen gets the new uid
		assertEquals(sites, shown());
		assertEquals("East", ((TextView) sites.findViewById(R.id.left_text)).getText());
		assertEquals("Recorder B white, East Annex white, ", rows(list(sites, R.id.DeviceListView)));

		list(sites, R.id.DeviceListView).getChildAt(0).findViewById(R.id.btn).performClick();
		Activity cameras = shown();
		assertTrue(cameras instanceof LiveCameraListActivity);
		assertEquals("Recorder B", ((TextView) cameras.findViewById(R.id.left_text)).getText());
		list = list(cameras, R.id.DeviceListView);
		// Roof is drawn grey, yet a tap still launches it as type 2 with camera 23 and one stream.
		assertEquals("Dock white, Store white, Roof grey, ", rows(list));
		tap(list, 2);
		assertEquals("2 site 2 device 20 camera 23 layout -1 streams 1", extras(player()));

		cameras.onBackPressed(); // East's list as it was left
		assertEquals(sites, shown());
		assertEquals("East", ((TextView) sites.findViewById(R.id.left_text)).getText());
		assertEquals("Recorder B white, East Annex white, ", rows(list(shown(), R.id.DeviceListView)));
		// A second back press leaves East's list for the top-level sites.
		shown().onBackPressed();
		assertEquals("Recorder A white, East white, ", rows(list(shown(), R.id.DeviceListView)));
	}

	@Test
	public void layoutsOpenWithTheirGridAndTheHeaderSwitchesTabs() {
		// One stored favorite makes the group open on LiveFavoriteListActivity instead of sites.
		favorite("kept", 11);
		Activity favorites = start();
		assertTrue(favorites instanceof LiveFavoriteListActivity);
		favorites.findViewById(R.id.Layout_Button).performClick();
		Activity layouts = shown();
		assertTrue(layouts instanceof LiveLayoutListActivity);
		ListView list = list(layouts, R.id.DeviceListView);
		assertEquals("Four white, Five white, ", rows(list));
		// Layouts play as type 3 with their layout uid. Five gets a 9-stream grid and Four a
		// 4-stream one.
		tap(list, 1);
		assertEquals("3 site -1 device -1 camera -1 layout 2 streams 9", extras(player()));
		tap(list, 0);
		assertEquals("3 site -1 device -1 camera -1 layout 1 streams 4", extras(player()));

		// The header buttons switch among the tab's lists, and returning to favorites reuses the
		// same activity instance.
		layouts.findViewById(R.id.Site_Button).performClick();
		assertTrue(shown() instanceof LiveSiteListActivity);
		shown().findViewById(R.id.Favorite_Button).performClick();
		assertEquals(favorites, shown());
	}

	@Test
	public void aFavoritePlaysAndShowsItsPicture() throws Exception {
		// Favorites are listed in insertion order, so "five" is row 0.
		int five = favorite("five", 11, 12, 21, 22, 31);
		favorite("one", 11);
		ListView list = list(start(), R.id.Favorite_ListView);
		assertEquals("five white, one white, ", rows(list));
		tap(list, 0);
		Intent intent = player();
		// A favorite plays as type 4, and five cameras get a 9-stream grid. The uids travel as an
		// int array in their stored order, with the memo as FavoriteComment.
		assertEquals("4 site -1 device -1 camera -1 layout -1 streams 9", extras(intent));
		assertArrayEquals(new int[] { 11, 12, 21, 22, 31 }, intent.getIntArrayExtra("FavoriteCameraUid"));
		assertEquals("five", intent.getStringExtra("FavoriteComment"));

		// Tapping the thumbnail starts a viewer whose intent carries the favorite's rowId.
		list.getChildAt(0).findViewById(R.id.ThumnailImage).performClick();
		intent = shadowOf((Activity) group).getNextStartedActivity();
		assertEquals(five, intent.getIntExtra("rowId", 0));
		// A picture saved under favorite/serverId/rowId is shown in place of the database
		// thumbnail.
		CommonUtil.saveFavoriteImage(RuntimeEnvironment.getApplication(), serverId, five, png(64, 48));
		assertEquals(64, picture(intent).getWidth());
		File file = new File(RuntimeEnvironment.getApplication().getDir("favorite", 0), serverId + "/" + five);
		assertTrue(file.delete());
		// Once that file is deleted, the 120x90 thumbnail from the database is shown instead,
		// scaled to 800 wide.
		assertEquals("the database thumbnail, enlarged", 800, picture(intent).getWidth());
	}

	private static Bitmap picture(Intent intent) {
		// Builds ThumbnailActivity from the intent and returns the bitmap in its image view.
		Activity thumbnail = Robolectric.buildActivity(ThumbnailActivity.class, intent).setup().get();
		return ((BitmapDrawable) ((ImageView) thumbnail.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
	}

	@Test
	public void theEditorRenamesAndReorders() {
		favorite("a", 11);
		favorite("b", 12);
		favorite("c", 21);
		Activity favorites = start();
		favorites.findViewById(R.id.Edit_Button).performClick();
		shown();
		// The editor is the BookmarkListFragment in the favorite list's Edit_Container, present
		// once Edit_Button has opened it.
		BookmarkListFragment editor = (BookmarkListFragment) ((LiveFavoriteListActivity) favorites).getSupportFragmentManager()
				.findFragmentById(R.id.Edit_Container);
		DragSortListView list = (DragSortListView) editor.getListView();
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		// Tapping row 1, "b", opens the memo dialog. An empty memo is refused with the Enter_Memo
		// toast, and the next rename still finds a dialog showing.
		tap(list, 1);
		rename("");
		assertEquals(favorites.getString(R.string.Enter_Memo), ShadowToast.getTextOfLatestToast());
		rename("bee");
		// Moving row 0, "a", to position 2 gives the order bee, c, a, which must be read back
		// after the editor closes.
		list.moveItem(0, 2);
		favorites.findViewById(R.id.Edit_Button).performClick(); // closes the editor and reloads
		assertEquals("bee white, c white, a white, ", rows(list(favorites, R.id.Favorite_ListView)));
	}

	/** Types the memo into the open editor dialog and presses OK. */
	private static void rename(String memo) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fails if no dialog is showing for the memo to be typed into.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.Memo_EditText)).setText(memo);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCheckedFavoritesAndTheirPicturesAreDeleted() { // in Home
		int a = favorite("a", 11);
		favorite("b", 12);
		favorite("c", 21);
		CommonUtil.saveFavoriteImage(RuntimeEnvironment.getApplication(), serverId, a, png(8, 6));
		// Home hosts the Live group, and the static LiveActivityGroup.instance is the way to reach
		// it.
		LoginFlow.startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		group = LiveActivityGroup.instance;
		TestSession.tap(shown().findViewById(R.id.Delete_Button));
		Activity delete = shown();
		ListView list = list(delete, android.R.id.list);
		// Rows 0 and 2 end up checked; row 1 is tapped twice and ends up unchecked.
		tap(list, 0);
		tap(list, 1);
		tap(list, 1); // unchecked again: kept
		tap(list, 2);
		delete.findViewById(R.id.Delete_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each poll advances the main looper by 100 ms, so the deletion's posted work and the
		// return to the favorite list can run.
		TestSession.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return group.getCurrentActivity() instanceof LiveFavoriteListActivity;
		});
		ListView favorites = (ListView) shown().findViewById(R.id.Favorite_ListView); // as Home's window draws it
		assertEquals("b white, ", rows(favorites));
		// Deleting a favorite also removes its saved picture file under favorite/serverId/rowId.
		assertFalse(new File(RuntimeEnvironment.getApplication().getDir("favorite", 0), serverId + "/" + a).exists());
		// The one remaining row still launches the player with memo "b".
		TestSession.tap(favorites.getChildAt(0));
		assertEquals("b", player().getStringExtra("FavoriteComment"));
	}
}
