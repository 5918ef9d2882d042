package com.garmelin.ssm.live;

import android.content.DialogInterface;
import android.database.Cursor;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.util.CommonUtil;

/**
 * Frees one favorite place: choice 0 deletes the favorite saved first, any other the last one in
 * list order. Then the dialog for the new favorite opens.
 */
class FavoriteDeleteListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    FavoriteDeleteListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        int serverId = activity.serverInfo.id;
        Cursor cursor = BookmarkManager.queryFavorites(serverId);
        if (cursor == null)
            return;
        int rowId = -1;
        int column = cursor.getColumnIndex("rowid");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(column);
            // Rows come in list order, so the last row read is the last in the list.
            if (activity.favoriteDeleteChoice != 0 || rowId == -1 || id < rowId)
                rowId = id;
        }
        cursor.close();
        if (rowId != -1) {
            BookmarkManager.deleteFavorite(rowId);
            CommonUtil.deleteFavoriteFile(activity, serverId, rowId);
        }
        activity.showDialog(3);
    }
}
