/*
 * On a button click in the filter dialog, restores the saved check states into the activity and
 * re-marks each list row to match.
 */
package com.garmelin.ssm.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class FilterCheckRestoreListener implements DialogInterface.OnClickListener {
    final SearchTimeLineActivity activity;
    private final boolean[] checkedItems;

    FilterCheckRestoreListener(SearchTimeLineActivity searchTimeLineActivity, boolean[] savedItems) {
        activity = searchTimeLineActivity;
        checkedItems = savedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Assigns the saved array rather than copying it, so later toggles also change it.
        activity.checkedEventTypes = checkedItems;
        ListView listView = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < activity.checkedEventTypes.length; i++) {
            listView.setItemChecked(i, activity.checkedEventTypes[i]);
        }
    }
}
