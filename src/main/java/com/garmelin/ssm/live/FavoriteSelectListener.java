/*
 * Item click callback that opens the fragment's edit dialog for the tapped position; the view and
 * id are not used.
 */
package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class FavoriteSelectListener implements AdapterView.OnItemClickListener {

    final BookmarkListFragment fragment;

    FavoriteSelectListener(BookmarkListFragment bookmarkFragment)
    {
        fragment = bookmarkFragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        fragment.showEditDialog(position);
    }
}
