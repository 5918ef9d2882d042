package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class FavoriteSelectListener implements AdapterView.OnItemClickListener {

    final BookmarkListFragment activity;

    FavoriteSelectListener(BookmarkListFragment bookmarkFragment)
    {
        activity = bookmarkFragment;
    }

    /**
     * A tap on a row opens the memo editor for that position.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.showEditDialog(i);
    }
}
