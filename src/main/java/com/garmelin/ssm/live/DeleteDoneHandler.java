/*
 * Handles any message by first removing the activity's managed dialog with id 1 and then leaving
 * the screen through onBackPressed.
 */
package com.garmelin.ssm.live;

import android.os.Handler;
import android.os.Message;

class DeleteDoneHandler extends Handler {

    final LiveFavoriteDeleteActivity activity;

    DeleteDoneHandler(LiveFavoriteDeleteActivity liveFavoriteDeleteActivity)
    {
        activity = liveFavoriteDeleteActivity;
    }

    public void handleMessage(Message message)
    {
        activity.removeDialog(1);
        activity.onBackPressed();
    }
}
