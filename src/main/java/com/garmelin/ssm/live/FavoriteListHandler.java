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
     * Any message switches the group to tab 1 (Sites). The content is ignored.
     */
    public void handleMessage(Message message)
    {
        LiveActivityGroup.instance.switchTab(1);
    }
}
