/*
 * Stores the picked item, shows its name, reopens dialog 0 and requests the timeline for that
 * item's value.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {
    final SearchTimeLineActivity activity;

    ItemSelectListener(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedItemIndex = which;
        activity.selectedItemText.setText(activity.itemNames[activity.selectedItemIndex]);
        // removeDialog drops the cached dialog 0 so showDialog builds it anew instead of reusing
        // it.
        activity.removeDialog(0);
        activity.showDialog(0);
        activity.requestTimeLine(activity.searchTarget, activity.itemValues[activity.selectedItemIndex]);
        dialog.dismiss();
    }
}
