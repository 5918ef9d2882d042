package com.garmelin.ssm.live;

import android.util.SparseBooleanArray;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.util.CommonUtil;

class DeleteCheckedRunnable implements Runnable {

    final LiveFavoriteDeleteActivity activity;

    DeleteCheckedRunnable(LiveFavoriteDeleteActivity liveFavoriteDeleteActivity)
    {
        activity = liveFavoriteDeleteActivity;
    }

    public void run()
    {
        //Returns the states of the ListView's checkboxes. This only applies to choice modes other than CHOICE_MODE_NONE. 
        //returns:SparseBooleanArray: The states of the ListView's checkboxes
        SparseBooleanArray checked = activity.getListView().getCheckedItemPositions();
        // Checked positions can include keys whose value is false (checked, then unchecked), so
        // each value is tested.
        for(int i = 0; i < checked.size(); i++)
        {
            int position = checked.keyAt(i);
            if(checked.get(position))
            {
                int serverId = activity.serverInfo.id;
                // Keys index activity.favorites, so that list must match the ListView rows while
                // this runs.
                int rowId = ((FavoriteItem)activity.favorites.get(position)).rowId;
                BookmarkManager.deleteFavorite(rowId);
                // Removes both the stored favorite and its file, found by server uid and rowId.
                CommonUtil.deleteFavoriteFile(activity, serverId, rowId);
            }
        }

        // The done message is sent 500 ms after all deletions finish.
        activity.handler.sendEmptyMessageDelayed(0, 500L);
    }
}
