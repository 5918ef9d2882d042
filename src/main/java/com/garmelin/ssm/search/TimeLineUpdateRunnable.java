/*
 * Applies the activity's event type filter to the timeline view and redraws it. It enables or
 * disables the time, event and play buttons by whether any entry passes, then restores the
 * selected time.
 */
package com.garmelin.ssm.search;

import com.samsung.techwin.sdk.data.EventType;

class TimeLineUpdateRunnable implements Runnable {
    final SearchTimeLineActivity activity;

    TimeLineUpdateRunnable(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void run() {
        activity.timeLineView.setEventTypeOnly(activity.eventTypes);

        if ((activity.timeLines != null) && (activity.timeLines.length > 0)) {
            activity.refreshTimeLines();
        }

        boolean isTimelineAvailable = activity.timeLineView.applyEventTypes(activity.eventTypes);
        activity.timeSelectButton.setEnabled(isTimelineAvailable);
        // The event button is left as it is when the filter holds All.
        if (!activity.eventTypes.contains(EventType.All)) {
            activity.eventSelectButton.setEnabled(isTimelineAvailable);
        }
        activity.playButton.setEnabled(isTimelineAvailable);

        activity.timeLineView.setTimeAndDraw(activity.selectedTime);
        // The handler is attached last, so if none was attached before, snaps made above post no
        // message.
        activity.timeLineView.setHandler(activity.handler);
    }
}
