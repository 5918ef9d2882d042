/*
 * Caches the icon, label and button of one camera row, and keeps the adapter that created it.
 */
package com.garmelin.ssm.live;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class CameraRowHolder {
    final CameraListAdapter adapter;
    ImageView icon;
    TextView label;
    Button button;
    CameraRowHolder(CameraListAdapter cameraListAdapter)
    {
        adapter = cameraListAdapter;
    }
}
