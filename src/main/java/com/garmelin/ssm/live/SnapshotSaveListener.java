/*
 * Dialog callback that saves a favorite's two images under one rowId: the thumbnail goes to
 * BookmarkManager as PNG bytes with the current time, and the full snapshot goes through
 * CommonUtil under the activity's server id. Both bitmaps and the extras are fixed when the
 * listener is built.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.util.CommonUtil;

import java.io.ByteArrayOutputStream;

class SnapshotSaveListener implements DialogInterface.OnClickListener {

    final LivePlayerActivity activity;
    private final Bundle extras;
    private final Bitmap thumbnail;
    private final Bitmap snapshot;

    SnapshotSaveListener(LivePlayerActivity activity, Bundle extras, Bitmap thumbnail, Bitmap snapshot)
    {
        this.activity = activity;

        this.extras = extras;
        this.thumbnail = thumbnail;
        this.snapshot = snapshot;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // -1 stays as the rowId when extras is null or empty. Otherwise "rowId" is read, and getInt
        // gives 0 if that key is missing.
        int rowId = -1;

        if(extras != null && !extras.isEmpty())
            rowId = extras.getInt("rowId");

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
        BookmarkManager.saveThumbnail(rowId, out.toByteArray(), System.currentTimeMillis());

        int serverId = activity.serverInfo.id;
        // A fresh stream keeps the snapshot bytes from being appended to the thumbnail's.
        out = new ByteArrayOutputStream();

        snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);

        CommonUtil.saveFavoriteImage(activity, serverId, rowId, out.toByteArray());
    }
}
