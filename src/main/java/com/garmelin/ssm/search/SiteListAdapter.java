/*
 * Builds a mixed list for the site in activity.siteUid. Device uids mapped to that site come
 * first, then the uids of child sites whose parent is that site. Positions below deviceCount hold
 * device uids and the rest hold site uids. getView greys a row unless at least one of its cameras
 * has status 1. notifyDataSetChanged rebuilds everything from SessionManager and already runs from
 * the constructor, after activity is set.
 */
package com.garmelin.ssm.search;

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
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingUid;

import java.util.ArrayList;

/**
 * - site list adapter.
 */
class SiteListAdapter extends BaseAdapter {

  final SearchSiteListActivity activity;
  private LayoutInflater inflater;
  /**
   * Boxed int uids, device entries first and then child sites.
   */
  private ArrayList items;
  /**
   * Number of leading device entries in items, recomputed on every refresh.
   */
  private int deviceCount;

  /**
   * @param activity
   * @param context
   */
  public SiteListAdapter(SearchSiteListActivity activity, Context context) {
    super();
    this.activity = activity;
    this.items = new ArrayList();
    this.deviceCount = 0;
    this.inflater = LayoutInflater.from( context );

    notifyDataSetChanged();
  }

  /**
   * Returns the raw uid at a position, either a device uid or a site uid depending on getItemType.
   */
  public int getItemIdValue(int position) {
    return (Integer)items.get(position);
  }

  public int getItemType(int position) {
    // Returns 1 for a device row and 0 for a site row; with two devices and one child site,
    // positions 0 and 1 give 1 and position 2 gives 0.
    return position < deviceCount ? 1 : 0;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  SiteViewHolder holder;
	  if (convertView == null) {
		  convertView = inflater.inflate(R.layout.devicelist_row, null);
		  holder = new SiteViewHolder(this);
		  holder.thumbnail = (ImageView)convertView.findViewById(R.id.img);
		  holder.nameText = (TextView)convertView.findViewById(R.id.text);
	      holder.actionButton = (Button)convertView.findViewById(R.id.btn);
	      convertView.setTag(holder);
    } else {
    	holder = (SiteViewHolder)convertView.getTag();
    }

    // Reset first because the holder may come from a recycled row of the other kind.
    holder.hasLiveCamera = false;

    if (position < deviceCount) {
      int uid = (Integer)items.get(position);
      DeviceInfo device = SessionManager.getDeviceInfo(uid);
      boolean liveCameras = holder.hasLiveCamera = false;
      ArrayList camList = SessionManager.getDeviceCameras(activity.siteUid, uid);
      // Stops at the first camera with status 1; a camera with no state counts as offline.
      for (int i = 0, count = camList.size(); i < count; ++i) {
        CameraState state = SessionManager.getCameraState( ((PlaybackSettings)camList.get(i)).getCameraUid() );
        if (state != null) {
          boolean isOnline = (state.getStatus() == 1);
          if(isOnline){
            liveCameras = true;
            break;
          }
        }
      }
      
      // Re-reads the camera list and keeps the flag only if that list is non-empty.
      if(liveCameras == true)
      {
        ArrayList checkList = SessionManager.getDeviceCameras(activity.siteUid, uid);
        if( checkList != null && checkList.size() != 0 )
        {
          liveCameras = true;
        } else {
          liveCameras = false;
        }
      }
      
      holder.hasLiveCamera = liveCameras;
      
      // getDeviceInfo must return non-null for this uid; notifyDataSetChanged only adds uids that
      // had device info when the list was built.
      holder.nameText.setText(device.getName());
      holder.thumbnail.setBackgroundResource(R.drawable.icon_dvr);
    } else {
      holder.hasLiveCamera = false;
      
      int id = (Integer)items.get(position);
      // getSite must be non-null for this id.
      holder.nameText.setText(SessionManager.getSite(id).getName());
      holder.thumbnail.setBackgroundResource(R.drawable.icon_site);
      
      ArrayList cameras = SessionManager.getSiteCameras(id);
      // A null camera list counts as zero cameras, which leaves the site row grey.
      int cameraCount = cameras != null ? cameras.size() : 0;
      
      boolean siteHasCamera = false;
      
      for (int i = 0; i < cameraCount; ++i) 
      {
        CameraState state = SessionManager.getCameraState( ((PlaybackSettings)cameras.get(i)).getCameraUid() );
        if (state != null) {
          boolean isOnline = (state.getStatus() == 1);
          
          if(isOnline){
            siteHasCamera = true;
            break;       
          }
        }
      }
      
      if(siteHasCamera == true )
      {
        if( cameras != null && cameras.size() != 0 )
        {
          siteHasCamera = true;
        } else {
          siteHasCamera = false;
        }
      }
      
      holder.hasLiveCamera = siteHasCamera;
    }
    
    // Both colors are set explicitly so a recycled view never keeps the previous row's color.
    if(holder.hasLiveCamera)
    {
      holder.nameText.setTextColor(Color.WHITE);
    }else{
      holder.nameText.setTextColor(Color.GRAY);
    }
    
    // The row's button never takes clicks in this list.
    holder.actionButton.setClickable(false);

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // Starts from an empty list and a zero count, so a refresh with missing mapping data yields no
    // rows.
    items.clear();
    this.deviceCount = 0;
    
    UserGroupMappingList mappingList = SessionManager.getUserGroupMappingList();
    if (mappingList == null) {
      // Early returns leave the list empty and tell the list so.
      super.notifyDataSetChanged();
      return;
    }

    UserGroupMapping mapping = mappingList.getMapping();
    if (mapping == null) {
      super.notifyDataSetChanged();
      return;
    }

    SparseArray sites = mapping.getSiteMappings();
    int size = sites.size();
    // First pass: collects device uids from every mapping entry whose site uid equals
    // activity.siteUid. A uid is skipped when SessionManager has no DeviceInfo for it or when it
    // is already listed, so a device mapped twice appears once, and deviceCount counts only added
    // entries.
    for (int i = 0; i < size; ++i) {
      
      if(((SiteUserGroupMapping)sites.valueAt(i)).getSiteUid() == activity.siteUid){
        SparseArray devices = ((SiteUserGroupMapping)sites.valueAt(i)).getUids();
        int uidCount = devices.size();
        for (int j = 0; j < uidCount; ++j) {
          int deviceUid = ((UserGroupMappingUid)devices.valueAt(j)).getUid();
          DeviceInfo deviceInfo = SessionManager.getDeviceInfo(deviceUid);
          if (deviceInfo != null && !items.contains(deviceUid)) 
          {
            items.add(deviceUid);
            Log.i("SearchServerListActivity","[notifyDataSetChanged] Device name : " + deviceInfo.getName());
            ++deviceCount;
          }
        }
      }
    }

    // The second pass runs after all devices are added, so every site uid lands at position
    // deviceCount or later, which getItemType relies on.
    for (int i = 0; i < size; ++i) {
      int parentUid = ((SiteUserGroupMapping)sites.valueAt(i)).getParentUid();
      int siteUid = ((SiteUserGroupMapping)sites.valueAt(i)).getSiteUid();

      if( parentUid == activity.siteUid ){ 
        items.add(siteUid);
        // getSite must be non-null for this log line.
        Log.i("SearchServerListActivity","[notifyDataSetChanged] Site name : " + SessionManager.getSite(siteUid).getName());
      }
    }
    
    super.notifyDataSetChanged();
  }

}
