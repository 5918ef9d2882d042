package com.garmelin.ssm.live;

import android.util.SparseIntArray;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.mobeta.android.dslv.DragSortListView;

class FavoriteDragListener implements DragSortListView.DropListener {

    final BookmarkListFragment activity;

    FavoriteDragListener(BookmarkListFragment bookmarkFragment)
    {
        activity = bookmarkFragment;
    }

    /**
     * Called after a drop. Moves the item, then saves the new index of every rowId. Moving 0 to 2
     * in [A,B,C] gives [B,C,A] with orders B=0, C=1, A=2.
     */
    public void drop(int from, int to)
    {
        // Equal indices mean nothing moved, so nothing is saved.
        if(from != to)
        {
            //Removes the item at index and returns it.
            FavoriteItem favoriteitem = (FavoriteItem)activity.favorites.remove(from);
            activity.favorites.add(to, favoriteitem);
            SparseIntArray sparseintarray = new SparseIntArray();
            int i = activity.favorites.size();
            for(int j = 0; j < i; j++)
                sparseintarray.put(((FavoriteItem)activity.favorites.get(j)).rowId, j);
            //Save updated favorite orders.
            BookmarkManager.saveOrder(sparseintarray);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
