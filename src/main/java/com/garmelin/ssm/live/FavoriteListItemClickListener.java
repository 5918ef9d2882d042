/*
 * Item click callback that passes the tapped row's position to the favorite list activity's
 * openFavorite, ignoring the view and id.
 */
package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class FavoriteListItemClickListener implements AdapterView.OnItemClickListener {

    final LiveFavoriteListActivity activity;

    FavoriteListItemClickListener(LiveFavoriteListActivity liveFavoriteListActivity)
    {
        activity = liveFavoriteListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.openFavorite(position);
    }
}
