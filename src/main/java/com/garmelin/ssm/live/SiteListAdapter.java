/*
 * Lists what sits under the activity's siteUid: first the devices mapped to that site, then its
 * child sites, all kept as Integer uids in one list. deviceCount marks where devices end, and
 * isDeviceRow, getView and SiteItemClickListener use it to tell the two kinds apart.
 * notifyDataSetChanged rebuilds the list from SessionManager's user group mapping, and the
 * constructor calls it, so activity.siteUid must be set first. getView enables a row only if it
 * has cameras and turns the label white when any camera has flag bit 0 set.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingUid;

import java.util.ArrayList;

class SiteListAdapter extends BaseAdapter {

    ArrayList items;
    final LiveSiteListActivity activity;
    private LayoutInflater inflater;
    /**
     * Count of device uids at the front of items; positions below it are devices, the rest are
     * child sites.
     */
    private int deviceCount;

    //Constructor
    public SiteListAdapter(LiveSiteListActivity activity, Context context)
    {
        super();
        items = new ArrayList(); //<int>
        deviceCount = 0;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public int getUid(int position)
    {
        return ((Integer)items.get(position)).intValue();
    }

    public int isDeviceRow(int position)
    {
        // Returns 1 for device rows and 0 for site rows; with deviceCount 2, positions 0 and 1
        // give 1 and position 2 gives 0.
        return position >= deviceCount ? 0 : 1;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        SiteRowHolder holder;
        // Stays 0 for site rows and becomes 1 for device rows; SiteRowClickListener uses it to
        // pick which screen to open.
        int rowType = 0;

        if(view == null)
        {
            view = inflater.inflate(R.layout.devicelist_row, null);
            holder = new SiteRowHolder(this);

            holder.icon = (ImageView)view.findViewById(R.id.img);
            holder.label = (TextView)view.findViewById(R.id.text);
            holder.button = (Button)view.findViewById(R.id.btn);
            view.setTag(holder);
            
        } else
        {
            holder = (SiteRowHolder)view.getTag();
        }
        
        ArrayList cameras;
        //장치 항목이면 장치의 카메라 목록, 사이트 항목이면 사이트의 카메라 목록
        if(position < deviceCount)
        {
            int deviceUid = ((Integer)items.get(position)).intValue();
            holder.label.setText(SessionManager.getDeviceInfo(deviceUid).getName());
            holder.icon.setBackgroundResource(R.drawable.icon_dvr);
            // A device row looks only at that device's cameras within the current site.
            cameras = SessionManager.getDeviceCameras(activity.siteUid, deviceUid);
            rowType = 1;
        } else
        {
            int siteUid = ((Integer)items.get(position)).intValue();    
            holder.label.setText(SessionManager.getSite(siteUid).getName());
            holder.icon.setBackgroundResource(R.drawable.icon_site);
            cameras = SessionManager.getSiteCameras(siteUid);
        }
        if(cameras == null || cameras.size() == 0)  //해당 사이트에 카메라가 없으면 해당 View 를 비활성화 한다.
        {
            holder.active = false;
            holder.label.setTextColor(Color.GRAY);
        } else
        {
            //카메라가 포함된 Site 의 View는 활성화 한다.
            holder.active = true;
            // Active rows start gray. They turn white only if some camera has bit 0 of
            // getFlags() set, and the loop stops at the first such camera.
            holder.label.setTextColor(Color.GRAY);
            int cameraCount = cameras.size();
            int index = 0;
            do
            {
                if(index >= cameraCount)
                    break;
                boolean flag = false;
                if((((PlaybackSettings)cameras.get(index)).getFlags() & 1) != 0)
                    flag = true;
                if(flag)
                {
                    holder.label.setTextColor(Color.WHITE);
                    break;
                }
                index++;
            } while(true);
        }
        // A new listener is bound on every call because a recycled row may now stand for a
        // different position and row type.
        holder.button.setOnClickListener(new SiteRowClickListener(this, rowType, position));
        return view;
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    //Called when the data set has changed, triggering a dataset. This method should only be called on the main thread.
    @Override
    public void notifyDataSetChanged()
    {
        // The list and the device boundary are reset together so the boundary never counts stale
        // entries.
        items.clear();
        deviceCount = 0;
        UserGroupMappingList mappingList = SessionManager.getUserGroupMappingList();
        // If the mapping list or the mapping is null, items stays empty.
        if(mappingList != null)
        {
            UserGroupMapping mapping = mappingList.getMapping();
            if(mapping != null)
            {
                SparseArray siteMappings = mapping.getSiteMappings();
                int mappingCount = siteMappings.size();
                // Several mappings may name the same site; devices from all of them are merged,
                // the contains check keeps each uid once, and devices without DeviceInfo are
                // skipped.
                for(int i = 0; i < mappingCount; i++)
                    if(((SiteUserGroupMapping)siteMappings.valueAt(i)).getSiteUid() == activity.siteUid)
                    {
                        SparseArray uids = ((SiteUserGroupMapping)siteMappings.valueAt(i)).getUids();
                        int uidCount = uids.size();
                        for(int j = 0; j < uidCount; j++)
                        {
                            int deviceUid = ((UserGroupMappingUid)uids.valueAt(j)).getUid();   //Device uId
                            DeviceInfo deviceInfo = SessionManager.getDeviceInfo(deviceUid);
                            if(deviceInfo != null && !items.contains(Integer.valueOf(deviceUid)))
                            {
                                items.add(Integer.valueOf(deviceUid));
                                Log.i("LiveSiteListActivity", (new StringBuilder("[notifyDataSetChanged] Device name : ")).append(deviceInfo.getName()).toString());
                                deviceCount++;
                            }
                        }

                    }
                // Runs after the device pass so every child site uid lands after deviceCount; with
                // mappings site 10 holding devices 3 and 5, site 10 holding devices 5 and 8, and
                // site 20 under parent 10, siteUid 10 gives items 3, 5, 8, 20 and deviceCount 3.
                for(int i = 0; i < mappingCount; i++)
                {
                    int parentUid = ((SiteUserGroupMapping)siteMappings.valueAt(i)).getParentUid();
                    int childSiteUid = ((SiteUserGroupMapping)siteMappings.valueAt(i)).getSiteUid();
                    if(parentUid == activity.siteUid )
                    {
                        items.add(Integer.valueOf(childSiteUid));
                        Log.i("LiveSiteListActivity", (new StringBuilder("[notifyDataSetChanged] Site name : ")).append(SessionManager.getSite(childSiteUid).getName()).toString());
                    }
                }
            }
        }

        //데이터가 변경되었음을 화면을 업데이트하라고 Adapter 에게 알린다.
        super.notifyDataSetChanged();
    }
}
