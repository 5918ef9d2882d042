package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class CameraListItemClickListener implements AdapterView.OnItemClickListener {

    final LiveCameraListActivity activity;

    CameraListItemClickListener(LiveCameraListActivity liveCameraListActivity)
    {
        activity = liveCameraListActivity;
    }

    /**
     * Forwards the tapped position unchanged to selectCamera.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectCamera(i);
    }
}
