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

/**
 * Rows for one site: first the devices mapped to activity.siteUid, then its child sites. items
 * holds Integer uids, and deviceCount marks where devices end and sites begin.
 */
class SiteListAdapter extends BaseAdapter {

    ArrayList items;
    final LiveSiteListActivity activity;
    private LayoutInflater inflater;
    private int deviceCount;

    //Constructor
    public SiteListAdapter(LiveSiteListActivity activity, Context context)
    {
        super();
        items = new ArrayList(); //<int>
        deviceCount = 0;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Fills items at construction, so activity.siteUid must already be set.
        notifyDataSetChanged();
    }

    public int getUid(int i)
    {
        return ((Integer)items.get(i)).intValue();
    }

    /**
     * Returns an int flag, not a boolean: 1 below deviceCount, else 0. It is passed to openPlayer.
     */
    public int isDeviceRow(int i)
    {
        return i >= deviceCount ? 0 : 1;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        SiteRowHolder siterowholder;
        // Stays 0 for site rows and becomes 1 for device rows. It is used as the type of
        // SiteRowClickListener.
        byte byte0 = 0;

        if(view == null)
        {
            view = inflater.inflate(R.layout.devicelist_row, null);
            siterowholder = new SiteRowHolder(this);

            siterowholder.icon = (ImageView)view.findViewById(R.id.img);
            siterowholder.label = (TextView)view.findViewById(R.id.text);
            siterowholder.button = (Button)view.findViewById(R.id.btn);
            view.setTag(siterowholder);
            
        } else
        {
            siterowholder = (SiteRowHolder)view.getTag();
        }
        
        ArrayList arraylist;
        //장치 항목이면 장치의 카메라 목록, 사이트 항목이면 사이트의 카메라 목록
        if(i < deviceCount)
        {
            int j = ((Integer)items.get(i)).intValue();
            siterowholder.label.setText(SessionManager.getDeviceInfo(j).getName());
            siterowholder.icon.setBackgroundResource(R.drawable.icon_dvr);
            arraylist = SessionManager.getDeviceCameras(activity.siteUid, j);
            byte0 = 1;
        } else
        {
            int k = ((Integer)items.get(i)).intValue();    
            siterowholder.label.setText(SessionManager.getSite(k).getName());
            siterowholder.icon.setBackgroundResource(R.drawable.icon_site);
            arraylist = SessionManager.getSiteCameras(k);
        }
        if(arraylist == null || arraylist.size() == 0)  //해당 사이트에 카메라가 없으면 해당 View 를 비활성화 한다.
        {
            siterowholder.active = false;
            siterowholder.label.setTextColor(Color.GRAY);
        } else
        {
            //카메라가 포함된 Site 의 View는 활성화 한다.
            siterowholder.active = true;
            // Active rows start gray. They turn white only if some camera has bit 0 of
            // getOffset() set, and the loop stops at the first such camera.
            siterowholder.label.setTextColor(Color.GRAY);
            int l = arraylist.size();
            int i1 = 0;
            do
            {
                if(i1 >= l)
                    break;
                boolean flag = false;
                if((((PlaybackSettings)arraylist.get(i1)).getOffset() & 1) != 0)
                    flag = true;
                if(flag)
                {
                    siterowholder.label.setTextColor(Color.WHITE);
                    break;
                }
                i1++;
            } while(true);
        }
        // A new listener on each bind, so the button uses this row's position and type rather than
        // those of the row the view was recycled from.
        siterowholder.button.setOnClickListener(new SiteRowClickListener(this, byte0, i));
        return view;
    }
    
    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }


    //Called when the data set has changed, triggering a dataset. This method should only be called on the main thread.
    @Override
    public void notifyDataSetChanged()
    {
        // items is rebuilt from scratch. deviceCount is reset along with it because getView and
        // isDeviceRow split rows by it.
        items.clear();
        deviceCount = 0;
        UserGroupMappingList usergroupmappinglist = SessionManager.getUserGroupMappingList();
        // If the mapping list or the mapping is null, items stays empty.
        if(usergroupmappinglist != null)
        {
            UserGroupMapping usergroupmapping = usergroupmappinglist.getMapping();
            if(usergroupmapping != null)
            {
                SparseArray sparsearray = usergroupmapping.getSiteMappings();
                int i = sparsearray.size();
                for(int j = 0; j < i; j++)
                    if(((SiteUserGroupMapping)sparsearray.valueAt(j)).getSiteUid() == activity.siteUid)
                    {
                        SparseArray sparsearray1 = ((SiteUserGroupMapping)sparsearray.valueAt(j)).getUids();
                        int i1 = sparsearray1.size();
                        for(int k1 = 0; k1 < i1; k1++)
                        {
                            int k = ((UserGroupMappingUid)sparsearray1.valueAt(k1)).getUid();   //Device uId
                            DeviceInfo deviceinfo = SessionManager.getDeviceInfo(k);
                            // Devices without DeviceInfo are skipped. A uid already listed is
                            // added once only, even if several mappings for this site contain it.
                            if(deviceinfo != null && !items.contains(Integer.valueOf(k)))
                            {
                                items.add(Integer.valueOf(k));
                                Log.i("LiveSiteListActivity", (new StringBuilder("[notifyDataSetChanged] Device name : ")).append(deviceinfo.getName()).toString());
                                deviceCount++;
                            }
                        }

                    }
                // Child sites (parentUid == siteUid) are appended after all devices, so every
                // index >= deviceCount is a site. These are not deduplicated.
                for(int l = 0; l < i; l++)
                {
                    int i2 = ((SiteUserGroupMapping)sparsearray.valueAt(l)).getParentUid();
                    int j1 = ((SiteUserGroupMapping)sparsearray.valueAt(l)).getSiteUid();
                    if(i2 == activity.siteUid )
                    {
                        items.add(Integer.valueOf(j1));
                        Log.i("LiveSiteListActivity", (new StringBuilder("[notifyDataSetChanged] Site name : ")).append(SessionManager.getSite(j1).getName()).toString());
                    }
                }
            }
        }

        //데이터가 변경되었음을 화면을 업데이트하라고 Adapter 에게 알린다.
        super.notifyDataSetChanged();
    }
}
