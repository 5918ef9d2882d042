/*
 * Dialog button callback that runs the delete activity's deleteSelected for any click, without
 * checking which button was pressed.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final LiveFavoriteDeleteActivity activity;

    DeleteConfirmListener(LiveFavoriteDeleteActivity liveFavoriteDeleteActivity)
    {
        activity = liveFavoriteDeleteActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.deleteSelected();
    }
}
