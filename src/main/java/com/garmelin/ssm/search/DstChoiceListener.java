/*
 * Handles the choice between the two DST occurrences, where which 0 means the first. It asks the
 * activity for the matching entry index. When one exists, selectedTime moves to that entry's
 * start; with -1 the current time stays. Both paths then refresh the start and end times, the
 * labels and the arrow.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;
import android.util.Log;

class DstChoiceListener implements DialogInterface.OnClickListener {
    final SearchTimeLineActivity activity;

    DstChoiceListener(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean first = which == 0;
        int searchIndex = activity.findTimeLineIndex(first);
        Log.i("SearchTimeLineActivity", "isRecord dst " + first + " searchIndex " + searchIndex);
        if (searchIndex == -1) {
            activity.updateStartTime();
            activity.updateEndTime(null);
            activity.updateTimeLabels();
            activity.timeLineView.setTimeAndDraw(activity.selectedTime);
        } else {
            // selectedTime changes before the updates below, so they read the new start.
            activity.selectedTime.setTime(activity.timeLines[searchIndex].getStartTime().getTime());
            activity.updateStartTime();
            activity.updateEndTime(null);
            activity.updateTimeLabels();
            activity.timeLineView.setTimeAndDraw(activity.selectedTime);
        }
    }
}
