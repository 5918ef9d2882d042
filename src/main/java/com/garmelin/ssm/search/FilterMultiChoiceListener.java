/*
 * Keeps row 0 of the filter list as a check-all row that agrees with the other rows, in both the
 * ListView and checkedEventTypes.
 */
package com.garmelin.ssm.search;

import android.app.AlertDialog;
import android.content.DialogInterface;

class FilterMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final SearchTimeLineActivity activity;

    FilterMultiChoiceListener(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Toggling row 0 sets every row, in the list and in checkedEventTypes, to the same state.
        if (which == 0) {
            // if check all item
            for (int i = 0; i < activity.checkedEventTypes.length; i++) {
                ((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
                activity.checkedEventTypes[i] = isChecked;
            }
        } else {
            int len = activity.checkedEventTypes.length - 1;
            int cnt = 0;

            // Counts checked rows from index 1 and stops at the first unchecked one, so cnt equals
            // len only when every row past 0 is checked. Example: three rows after row 0 checked
            // true, false, true stop cnt at 1, below len 3, so row 0 is unchecked.
            for (int i = 1; i < activity.checkedEventTypes.length; i++) {
                if (activity.checkedEventTypes[i]) {
                    cnt++;
                } else {
                    break;
                }
            }

            if (len == cnt) {
                ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                activity.checkedEventTypes[0] = true;
            } else {
                // cnt never exceeds len, so this branch runs whenever some row past 0 is
                // unchecked.
                if (len > cnt) {
                    ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                    activity.checkedEventTypes[0] = false;
                }

            }

        }
    }
}
