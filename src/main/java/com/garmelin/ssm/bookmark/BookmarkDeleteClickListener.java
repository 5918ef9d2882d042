/*
 * Dialog button handler that asks the delete activity to remove its checked bookmarks, whichever
 * button was pressed.
 */
package com.garmelin.ssm.bookmark;

import android.content.DialogInterface;

class BookmarkDeleteClickListener implements DialogInterface.OnClickListener {
    final BookmarkDeleteActivity activity;
    
    BookmarkDeleteClickListener(BookmarkDeleteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCheckedItems();
    }
}
