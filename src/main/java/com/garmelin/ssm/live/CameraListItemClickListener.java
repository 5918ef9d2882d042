/*
 * Routes taps in LiveCameraListActivity's list to selectCamera, which starts LivePlayerActivity
 * for the camera at that position.
 */
package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class CameraListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Lets the listener reach the activity's package-private selectCamera.
     */
    final LiveCameraListActivity activity;

    CameraListItemClickListener(LiveCameraListActivity liveCameraListActivity)
    {
        activity = liveCameraListActivity;
    }

    /**
     * Forwards the tapped position unchanged to selectCamera.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.selectCamera(position);
    }
}
