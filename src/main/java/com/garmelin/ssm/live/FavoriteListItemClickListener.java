package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class FavoriteListItemClickListener implements AdapterView.OnItemClickListener {

    final LiveFavoriteListActivity activity;

    FavoriteListItemClickListener(LiveFavoriteListActivity liveFavoriteListActivity)
    {
        activity = liveFavoriteListActivity;
    }

    /**
     * Opens the favorite at the tapped position.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.openFavorite(i);
    }
}
