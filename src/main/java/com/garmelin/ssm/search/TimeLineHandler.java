/*
 * Receives time messages on the Handler's thread and passes hours, minutes, seconds and the user
 * flag to moveToTime; other message codes are ignored.
 */
package com.garmelin.ssm.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimeLineHandler extends Handler {
    final SearchTimeLineActivity activity;

    TimeLineHandler(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // time changed on SearchTimeLineView
                int currentSeconds = msg.arg1;
                // Example: 21660 seconds splits into 6 h, 1 m, 0 s.
                int h = currentSeconds / 3600;
                int m = (currentSeconds - h * 3600) / 60;
                int s = currentSeconds - h * 3600 - m * 60;
                boolean fromUser = false;
                // A missing or non-Boolean obj counts as not from the user.
                if (msg.obj != null && (msg.obj instanceof Boolean)) {
                    fromUser = ((Boolean) msg.obj).booleanValue();
                }
                Log.e("SearchTimeLineActivity", "fromUser " + fromUser);
                activity.moveToTime(h, m, s, fromUser);
                break;
            default:
                break;
        }
    }
}
