/*
 * Drop callback for the drag-sort list that moves a favorite within the fragment's list, saves
 * every item's new index keyed by rowId through BookmarkManager, and redraws the adapter.
 */
package com.garmelin.ssm.live;

import android.util.SparseIntArray;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.mobeta.android.dslv.DragSortListView;

class FavoriteDragListener implements DragSortListView.DropListener {

    final BookmarkListFragment fragment;

    FavoriteDragListener(BookmarkListFragment bookmarkFragment)
    {
        fragment = bookmarkFragment;
    }

    public void drop(int from, int to)
    {
        if(from != to)
        {
            //Removes the item at index and returns it.
            FavoriteItem item = (FavoriteItem)fragment.favorites.remove(from);
            // The to index applies to the list after removal; from A, B, C, drop(0, 2) gives B, C,
            // A and saves B as 0, C as 1 and A as 2.
            fragment.favorites.add(to, item);
            SparseIntArray orders = new SparseIntArray();
            int count = fragment.favorites.size();
            for(int i = 0; i < count; i++)
                orders.put(((FavoriteItem)fragment.favorites.get(i)).rowId, i);
            //Save updated favorite orders.
            BookmarkManager.saveOrder(orders);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
