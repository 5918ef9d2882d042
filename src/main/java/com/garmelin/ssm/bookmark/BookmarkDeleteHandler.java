/*
 * Handler that, on any message, dismisses dialog 1 of the delete activity and then leaves it via
 * onBackPressed.
 */
package com.garmelin.ssm.bookmark;

import android.os.Handler;
import android.os.Message;

//핸들러
class BookmarkDeleteHandler extends Handler {
    final BookmarkDeleteActivity activity;
    
    BookmarkDeleteHandler(BookmarkDeleteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        activity.removeDialog(1);
        activity.onBackPressed();
    }
}
