/*
 * Calls updateOrientation on every orientation sensor callback, ignoring the reported degrees.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.view.OrientationEventListener;

class TimeLineOrientationListener extends OrientationEventListener {
    final SearchTimeLineActivity activity;

    TimeLineOrientationListener(SearchTimeLineActivity searchTimeLineActivity, Context context) {
        super(context);
        activity = searchTimeLineActivity;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Runs for each sensor reading, not only when the screen rotation changes.
        activity.updateOrientation();
    }
}
