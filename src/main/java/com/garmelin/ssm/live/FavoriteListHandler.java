package com.garmelin.ssm.live;

import android.os.Handler;
import android.os.Message;

class FavoriteListHandler extends Handler {

    final LiveFavoriteListActivity activity;

    FavoriteListHandler(LiveFavoriteListActivity liveFavoriteListActivity)
    {
        activity = liveFavoriteListActivity;
    }

    /**
     * Any message switches the group to child 1. The content is ignored.
     */
    public void handleMessage(Message message)
    {
        LiveActivityGroup.group.showChild(1);
    }
}
