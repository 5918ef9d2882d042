package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class FavoriteSelectListener implements AdapterView.OnItemClickListener {

    final BookmarkListFragment fragment;

    FavoriteSelectListener(BookmarkListFragment bookmarkFragment)
    {
        fragment = bookmarkFragment;
    }

    /**
     * A tap on a row opens the memo editor for that position.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.showEditDialog(i);
    }
}
