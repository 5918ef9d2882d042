/*
 * Checks how BookmarkManager orders favorites and keeps bookmarks apart by server, on Robolectric.
 * A favorite inserted after saveOrder lands behind the reordered ones. Deleting a server's
 * first-saved bookmark leaves other servers untouched. The two helpers turn a server's rows into
 * one space-joined string so a whole list compares at once: favorites reads the comment column of
 * queryFavorites, and bookmarks reads the memo of getBookmarks.
 */
package com.garmelin.ssm.bookmark;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

	/**
	 * Joins the comment of each row in cursor order with single spaces and closes the cursor. The
	 * final trim drops the trailing space, so a server with no favorites gives an empty string.
	 */
	private static String favorites(int serverId) {
		StringBuilder s = new StringBuilder();
		Cursor c = BookmarkManager.queryFavorites(serverId);
		while (c.moveToNext()) {
			s.append(c.getString(c.getColumnIndex("comment"))).append(' ');
		}
		c.close();
		return s.toString().trim();
	}

	@Test
	public void aNewFavoriteGoesLastAfterAReorderAndEachServerKeepsItsOwn() {
		int a = (int) BookmarkManager.insertFavorite(7, null, null, "a", 1000);
		int b = (int) BookmarkManager.insertFavorite(7, null, null, "b", 2000);
		BookmarkManager.insertFavorite(8, null, null, "other server", 3000);
		SparseIntArray order = new SparseIntArray();
		// SparseIntArray maps each row id to its new position: b to 0 and a to 1. After saveOrder,
		// server 7 reads "b a", and c, inserted later, must follow both.
		order.put(b, 0);
		order.put(a, 1);
		BookmarkManager.saveOrder(order);
		BookmarkManager.insertFavorite(7, null, null, "c", 4000);
		assertEquals("b a c", favorites(7));
		assertEquals("other server", favorites(8));
	}

	private static String bookmarks(int serverId) {
		StringBuilder s = new StringBuilder();
		for (Object o : BookmarkManager.getBookmarks(serverId)) {
			s.append(((BookmarkItem) o).memo).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void theDefaultFreesThePlaceOfTheServersBookmarkSavedFirst() {
		BookmarkManager.addBookmark(6, null, 21, "dev", 500, "other server", 31, "cam", 1, "");
		// "first" is added before "second" but has the larger time (3000 against 1000). Because
		// "first" is the one deleted, the choice goes by the order of saving, not by the time
		// value.
		BookmarkManager.addBookmark(5, null, 21, "dev", 3000, "first", 31, "cam", 1, "");
		BookmarkManager.addBookmark(5, null, 21, "dev", 1000, "second", 31, "cam", 1, "");
		BookmarkManager.deleteFirstSavedBookmark(5);
		assertEquals("second", bookmarks(5));
		assertEquals("other server", bookmarks(6));
	}
}
