/*
 * Creates ssm.db at version 1 with the favorite and bookmark tables used by BookmarkManager. It
 * reads TheApp's context, so it works only after TheApp.onCreate has stored it.
 */
package com.garmelin.ssm.bookmark;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmelin.ssm.TheApp;

/** Creates the favorite and bookmark tables of ssm.db. */
class BookmarkOpenHelper extends SQLiteOpenHelper {

    BookmarkOpenHelper() {
        super(TheApp.getContext(), "ssm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Here camera_uid is a BLOB holding the byte array given to insertFavorite; in bookmark it
        // is an INTEGER.
        db.execSQL("CREATE TABLE favorite (server_id INTEGER NOT NULL, thumbnail BLOB, camera_uid BLOB,"
                + " comment TEXT, time INTEGER, sequence INTEGER)");
        db.execSQL("CREATE TABLE bookmark (server_id INTEGER NOT NULL, thumbnail BLOB, device_uid INTEGER,"
                + " device_name TEXT, time INTEGER, comment TEXT, camera_uid INTEGER, channel_name TEXT,"
                + " overlap INTEGER, tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
