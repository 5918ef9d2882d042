/*
 * Deletes, off the UI thread, each bookmark whose row is checked in BookmarkDeleteActivity, then
 * posts message 0 to that activity's handler.
 */
package com.garmelin.ssm.bookmark;

import android.util.SparseBooleanArray;

class BookmarkDeleteRunnable implements Runnable {
    final BookmarkDeleteActivity activity;

    BookmarkDeleteRunnable(BookmarkDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SparseBooleanArray checked = activity.getListView().getCheckedItemPositions();
        // The map can hold unchecked rows with false, so only true entries are deleted.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                BookmarkManager.deleteBookmark(((BookmarkItem) activity.bookmarkList.get(checked.keyAt(i))).id);
            }
        }
        activity.handler.sendEmptyMessage(0);
    }
}
