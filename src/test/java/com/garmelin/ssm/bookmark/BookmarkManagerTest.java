package com.garmelin.ssm.bookmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.garmelin.ssm.util.CommonUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

	private static String favorites(int serverId) {
		StringBuilder s = new StringBuilder();
		Cursor c = BookmarkManager.queryFavorites(serverId);
		while (c.moveToNext()) {
			s.append(c.getString(c.getColumnIndex("comment"))).append(':')
					.append(c.getInt(c.getColumnIndex("rowid"))).append(' ');
		}
		c.close();
		return s.toString().trim();
	}

	@Test
	public void favoritesAreStoredOrderedEditedAndDeleted() {
		int a = (int) BookmarkManager.insert(7, new byte[] { 1 }, CommonUtil.encodeChannels(new int[] { 11, 12 }), "a", 1000);
		int b = (int) BookmarkManager.insert(7, new byte[] { 2 }, null, "b", 2000);
		int c = (int) BookmarkManager.insert(7, new byte[] { 3 }, null, "c", 3000);
		BookmarkManager.insert(8, null, null, "other server", 4000);
		assertEquals("a:" + a + " b:" + b + " c:" + c, favorites(7));

		SparseIntArray order = new SparseIntArray();
		order.put(c, 0);
		order.put(a, 1);
		order.put(b, 2);
		BookmarkManager.saveOrder(order);
		BookmarkManager.updateMemo(a, "a2");
		BookmarkManager.saveThumbnail(a, new byte[] { 9 }, 5000);
		BookmarkManager.deleteFavorite(b);
		assertEquals("c:" + c + " a2:" + a, favorites(7));
		// a new favorite goes to the end of the reordered list
		int d = (int) BookmarkManager.insert(7, null, null, "d", 6000);
		assertEquals("c:" + c + " a2:" + a + " d:" + d, favorites(7));

		Cursor row = BookmarkManager.queryFavorite(a);
		row.moveToFirst();
		assertArrayEquals(new byte[] { 9 }, row.getBlob(row.getColumnIndex("thumbnail")));
		assertEquals(5000, row.getLong(row.getColumnIndex("time")));
		assertArrayEquals(new int[] { 11, 12 }, (int[]) CommonUtil.deserialize(row.getBlob(row.getColumnIndex("camera_uid"))));
		row.close();
		assertEquals("other server:" + (d - 1), favorites(8));
	}

	private static String bookmarks(int serverId) {
		StringBuilder s = new StringBuilder();
		for (Object o : BookmarkManager.getBookmarks(serverId)) {
			s.append(((BookmarkItem) o).memo).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void bookmarksAreListedNewestFirstAndTheLimitChoicesFreeTheRightSlot() {
		// saved in the order first, second, third, fourth; recorded at 3000, 1000, 4000, 2000
		long first = BookmarkManager.add(5, new byte[] { 4 }, 21, "dev", 3000, "first", 31, "cam", 2, "Z");
		BookmarkManager.add(5, null, 21, "dev", 1000, "second", 32, "cam", 1, "");
		BookmarkManager.add(5, null, 21, "dev", 4000, "third", 31, "cam", 1, "");
		long fourth = BookmarkManager.add(5, null, 21, "dev", 2000, "fourth", 31, "cam", 1, "");
		BookmarkManager.add(6, null, 21, "dev", 500, "other server", 31, "cam", 1, "");
		assertEquals("third first fourth second", bookmarks(5));

		ArrayList list = BookmarkManager.getBookmarks(5);
		BookmarkItem item = (BookmarkItem) list.get(1);
		assertEquals(first, item.id);
		assertEquals(21, item.cameraId);
		assertEquals(31, item.channelNo);
		assertEquals(3000, item.timestamp);
		assertEquals(2, item.index);
		assertEquals("Z", item.url);
		assertEquals("dev", item.deviceName);
		assertEquals("cam", item.channelName);
		assertArrayEquals(new byte[] { 4 }, item.thumbnailData);

		BookmarkManager.updateComment((int) fourth, "renamed");
		assertEquals("third first renamed second", bookmarks(5));
		BookmarkManager.applyDefault(5); // the one saved first
		assertEquals("third renamed second", bookmarks(5));
		BookmarkManager.applyAlternative(5); // the oldest recording
		assertEquals("third renamed", bookmarks(5));
		BookmarkManager.deleteBookmark((int) fourth);
		assertEquals("third", bookmarks(5));
		assertEquals("other server", bookmarks(6));
	}
}
