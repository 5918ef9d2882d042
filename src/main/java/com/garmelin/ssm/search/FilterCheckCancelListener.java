/*
 * When the filter dialog is cancelled, puts back the saved check states and re-marks each list row
 * to match.
 */
package com.garmelin.ssm.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class FilterCheckCancelListener implements DialogInterface.OnCancelListener {
    final SearchTimeLineActivity activity;
    private final boolean[] checkedItems;

    FilterCheckCancelListener(SearchTimeLineActivity searchTimeLineActivity, boolean[] savedItems) {
        activity = searchTimeLineActivity;
        checkedItems = savedItems;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The saved array itself becomes the live one, so later toggles write into it.
        activity.checkedEventTypes = checkedItems;
        ListView listView = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < activity.checkedEventTypes.length; i++) {
            listView.setItemChecked(i, activity.checkedEventTypes[i]);
        }
    }
}
