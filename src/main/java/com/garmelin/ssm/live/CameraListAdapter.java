/*
 * Supplies one list row per camera of a single device, taking the camera list from SessionManager
 * for the activity's siteUid and deviceInfo uid. notifyDataSetChanged reloads that list before
 * asking the base class to redraw, and the constructor calls it once, so the activity's siteUid
 * and deviceInfo must be set before the adapter is built. Each row shows the camera label from
 * PlaybackSettings, colored from the camera's CameraState, and caches a CameraRowHolder on
 * recycled views.
 */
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

class CameraListAdapter extends BaseAdapter {

    final LiveCameraListActivity activity;
    /**
     * List of PlaybackSettings, replaced wholesale on every notifyDataSetChanged; it can be null
     * when SessionManager returns null, and getCount then reports zero rows.
     */
    private ArrayList cameras;
    private LayoutInflater inflater;


    public CameraListAdapter(LiveCameraListActivity liveCameralistActivity, Context context)
    {
        super();
        activity = liveCameralistActivity;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    /**
     * The device uid comes from getDeviceUid(). The camera id comes from getCameraUid(), which is also the
     * key for the camera state lookup.
     */
    public int getDeviceUid(int position)
    {
        return ((PlaybackSettings)cameras.get(position)).getDeviceUid();
    }

    public int getCameraId(int position)
    {
        return ((PlaybackSettings)cameras.get(position)).getCameraUid();
    }

    @Override
    public int getCount()
    {
        return cameras != null ? cameras.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {

        CameraRowHolder holder;
        if(view == null)
        {
            // The holder is built only for newly inflated rows; recycled rows reuse the one stored
            // in the tag, so findViewById runs once per row view.
            view = inflater.inflate(R.layout.devicelist_row, null);
            holder = new CameraRowHolder(this);
            holder.icon = (ImageView)view.findViewById(R.id.img);
            holder.label = (TextView)view.findViewById(R.id.text);
            holder.button = (Button)view.findViewById(R.id.btn);
            view.setTag(holder);
        } else
        {
            holder = (CameraRowHolder)view.getTag();
        }

        holder.icon.setBackgroundResource(R.drawable.icon_cam);

        holder.label.setText(((PlaybackSettings)cameras.get(position)).getLabel());
        // The per-row button is hidden for every camera row.
        holder.button.setVisibility(View.GONE);

        int label_color = Color.GRAY;

        // State is looked up by camera uid; when SessionManager has none the label stays gray, and
        // otherwise bit 0 of the flags picks white over gray.
        CameraState cameraState = SessionManager.getCameraState(((PlaybackSettings)cameras.get(position)).getCameraUid());

        //label_color = GRAY
        if(cameraState == null)
        {
            holder.label.setTextColor(label_color);

        } else
        {
            //label_color = WHITE
            if((cameraState.getFlags() & 1) != 0)
            {
                holder.label.setTextColor(Color.WHITE);
            } else
            {
                //label_color = GRAY
                holder.label.setTextColor(label_color);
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
