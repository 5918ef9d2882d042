package com.garmelin.ssm.live;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;

/**
 * Camera rows of one device in the current site. They are reloaded from SessionManager on every
 * notifyDataSetChanged.
 */
class CameraListAdapter extends BaseAdapter {

    final LiveCameraListActivity activity;
    private ArrayList cameras;
    private LayoutInflater inflater;


    public CameraListAdapter(LiveCameraListActivity liveCameralistActivity, Context context)
    {
        super();
        activity = liveCameralistActivity;
        inflater = LayoutInflater.from(context);
        // Loads at construction, so activity.siteUid and deviceInfo must already be set.
        notifyDataSetChanged();
    }

    /**
     * The device uid comes from getDelay(). The camera id comes from getMode(), which is also the
     * key for the camera state lookup.
     */
    public int getDeviceUid(int i)
    {
        return ((PlaybackSettings)cameras.get(i)).getDelay();
    }

    public int getCameraId(int i)
    {
        return ((PlaybackSettings)cameras.get(i)).getMode();
    }

    @Override
    public int getCount()
    {
        // cameras may be null and counts as 0 rows. getItem and getView assume a valid index.
        return cameras != null ? cameras.size() : 0;
    }

    @Override
    public Object getItem(int i)
    {
        return cameras.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {

        CameraRowHolder camerarowholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.devicelist_row, null);
            camerarowholder = new CameraRowHolder(this);
            camerarowholder.icon = (ImageView)view.findViewById(R.id.img);
            camerarowholder.label = (TextView)view.findViewById(R.id.text);
            camerarowholder.button = (Button)view.findViewById(R.id.btn);
            view.setTag(camerarowholder);
        } else
        {
            camerarowholder = (CameraRowHolder)view.getTag();
        }

        camerarowholder.icon.setBackgroundResource(R.drawable.icon_cam);

        camerarowholder.label.setText(((PlaybackSettings)cameras.get(i)).getLabel());
        // The shared devicelist_row layout has a drill-down button that camera rows do not use.
        camerarowholder.button.setVisibility(View.GONE);

        int label_color = Color.GRAY;

        // With no state, or with bit 0 of getFlags() clear, the label stays gray. With bit 0 set
        // it is white.
        CameraState camerastate = SessionManager.getCameraState(((PlaybackSettings)cameras.get(i)).getMode());

        //label_color = GRAY
        if(camerastate == null)
        {
            camerarowholder.label.setTextColor(label_color);

        } else
        {
            //label_color = WHITE
            if((camerastate.getFlags() & 1) != 0)
            {
                camerarowholder.label.setTextColor(Color.WHITE);
            } else
            {
                //label_color = GRAY
                camerarowholder.label.setTextColor(label_color);
            }

        }
        return view;

    }

    @Override
    public void notifyDataSetChanged()
    {
        cameras = SessionManager.getDeviceCameras(activity.siteUid, activity.deviceInfo.getUid());
        Log.i("LiveCameraListActivity", (new StringBuilder("[notifyDataSetChanged] Camera Count : ")).append(cameras != null ? cameras.size() : 0).toString());
        super.notifyDataSetChanged();
    }
}
