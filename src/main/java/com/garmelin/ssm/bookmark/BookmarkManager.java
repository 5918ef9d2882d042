/*
 * Wraps one lazily opened SQLite database holding two tables, favorite and bookmark, with each row
 * tied to a server id. Every method goes through open(). Queries either return a raw Cursor that
 * the caller must close or, for bookmarks, a filled list. Favorites keep a per-server sequence
 * column for list order, set on insert and rewritten by saveOrder. Bookmarks are ordered by
 * recording time, and the two delete-first methods remove one row per call.
 */
package com.garmelin.ssm.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * The local database: favorites (Live) and bookmarks (Search and Bookmark tab) per server id.
 * Neither table declares a key, so both keep the implicit rowid, which is selected as "rowid".
 */
public class BookmarkManager {
	/**
	 * The alias fixes the result column name as "rowid", which callers look up with
	 * getColumnIndex.
	 */
	private static final String FAVORITE_COLUMNS = "SELECT rowid AS rowid, thumbnail, camera_uid, comment, sequence, time FROM favorite ";
	/**
	 * Shared by every call; it is created once in open under the class lock.
	 */
	private static SQLiteDatabase database;

	/** Opens the database on first use. */
	public static synchronized SQLiteDatabase open() {
		// The check runs under the class lock, so a worker thread and the UI thread cannot open
		// two helpers.
		if (database == null) {
			database = new BookmarkOpenHelper().getWritableDatabase();
		}
		return database;
	}

	/**
	 * Numbers are bound as strings because rawQuery and update take String arguments.
	 */
	private static String[] args(long value) {
		return new String[] { String.valueOf(value) };
	}

	/** The server's favorites in list order. */
	public static Cursor queryFavorites(int serverId) {
		return open().rawQuery(FAVORITE_COLUMNS + "WHERE server_id = ? ORDER BY sequence", args(serverId));
	}

	public static Cursor queryFavorite(int rowId) {
		return open().rawQuery(FAVORITE_COLUMNS + "WHERE rowid = ?", args(rowId));
	}

	/** Adds a favorite at the end of the server's list; its rowid names the picture file. */
	public static synchronized long insertFavorite(int serverId, byte[] thumbnail, byte[] cameraUids, String comment, long time) {
		ContentValues values = new ContentValues();
		values.put("server_id", serverId);
		values.put("thumbnail", thumbnail);
		values.put("camera_uid", cameraUids);
		values.put("comment", comment);
		values.put("time", time);
		// The next sequence is one past the server's maximum, so sequences 0, 1, 2 give 3. IFNULL
		// makes it 0 when the server has no favorites yet.
		values.put("sequence", DatabaseUtils.longForQuery(open(),
				"SELECT IFNULL(MAX(sequence) + 1, 0) FROM favorite WHERE server_id = ?", args(serverId)));
		// insert returns the new rowid, or -1 if the insert fails.
		return open().insert("favorite", null, values);
	}

	public static void saveThumbnail(int rowId, byte[] thumbnail, long time) {
		ContentValues values = new ContentValues();
		values.put("thumbnail", thumbnail);
		values.put("time", time);
		open().update("favorite", values, "rowid = ?", args(rowId));
	}

	public static void updateMemo(int rowId, String comment) {
		ContentValues values = new ContentValues();
		values.put("comment", comment);
		open().update("favorite", values, "rowid = ?", args(rowId));
	}

	/** Sets the list position of each rowid key, in one transaction. */
	public static void saveOrder(SparseIntArray rowIdToIndex) {
		SQLiteDatabase db = open();
		// All position changes land together. If an update throws, endTransaction runs without
		// setTransactionSuccessful and rolls every change back.
		db.beginTransaction();
		try {
			for (int i = 0; i < rowIdToIndex.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("sequence", rowIdToIndex.valueAt(i));
				// A rowid with no matching row updates nothing and causes no error.
				db.update("favorite", values, "rowid = ?", args(rowIdToIndex.keyAt(i)));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void deleteFavorite(int rowId) {
		open().delete("favorite", "rowid = ?", args(rowId));
	}

	public static long addBookmark(int serverId, byte[] thumbnail, int deviceUid, String deviceName, long time, String memo,
			int cameraUid, String channelName, int overlap, String tag) {
		ContentValues values = new ContentValues();
		values.put("server_id", serverId);
		values.put("thumbnail", thumbnail);
		values.put("device_uid", deviceUid);
		values.put("device_name", deviceName);
		values.put("time", time);
		values.put("comment", memo);
		values.put("camera_uid", cameraUid);
		values.put("channel_name", channelName);
		values.put("overlap", overlap);
		values.put("tag", tag);
		return open().insert("bookmark", null, values);
	}

	/** The server's bookmarks (BookmarkItem), newest recording time first. */
	public static ArrayList getBookmarks(int serverId) {
		ArrayList<BookmarkItem> list = new ArrayList<BookmarkItem>();
		// The column order here must match the index reads below.
		Cursor c = open().rawQuery("SELECT rowid AS rowid, device_uid, camera_uid, time, comment, device_name,"
				+ " channel_name, thumbnail, overlap, tag FROM bookmark WHERE server_id = ? ORDER BY time DESC", args(serverId));
		while (c.moveToNext()) {
			BookmarkItem item = new BookmarkItem();
			item.id = c.getInt(0);
			item.deviceUid = c.getInt(1);
			item.cameraUid = c.getInt(2);
			item.timestamp = c.getLong(3);
			item.memo = c.getString(4);
			item.deviceName = c.getString(5);
			item.channelName = c.getString(6);
			item.thumbnailData = c.getBlob(7);
			item.overlap = c.getInt(8);
			item.tag = c.getString(9);
			list.add(item);
		}
		// Closed here, so callers get plain objects and hold no cursor.
		c.close();
		return list;
	}

	public static void updateComment(int id, String memo) {
		ContentValues values = new ContentValues();
		values.put("comment", memo);
		open().update("bookmark", values, "rowid = ?", args(id));
	}

	/** Frees one place: deletes the bookmark saved first. */
	public static void deleteFirstSavedBookmark(int serverId) {
		// A new row gets a rowid above every existing one, so the smallest remaining rowid is the
		// earliest saved.
		deleteFirstBookmark(serverId, "rowid");
	}

	/** Frees one place: deletes the bookmark with the oldest recording time. */
	public static void deleteOldestBookmark(int serverId) {
		deleteFirstBookmark(serverId, "time");
	}

	/**
	 * order is pasted into the SQL text as a column name. LIMIT 1 removes exactly one row even
	 * when times tie, and nothing is deleted when the server has no bookmarks.
	 */
	private static void deleteFirstBookmark(int serverId, String order) {
		open().execSQL("DELETE FROM bookmark WHERE rowid = (SELECT rowid FROM bookmark WHERE server_id = ? ORDER BY "
				+ order + " LIMIT 1)", new Object[] { serverId });
	}

	public static void deleteBookmark(int id) {
		// Deletes by rowid alone, whatever the server.
		open().delete("bookmark", "rowid = ?", args(id));
	}
}
