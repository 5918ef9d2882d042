/*
 * Supplies the rows of a camera list. notifyDataSetChanged fetches the PlaybackSettings list for
 * activity.siteUid and the activity's device uid from SessionManager. getView draws each row with
 * a camera icon and the row's label, and greys or whitens the name from the camera's live
 * CameraState. Because the constructor already triggers that refresh, activity must be set before
 * it. getDeviceUid and getCameraUid map a tapped position back to the row's ids.
 */
package com.garmelin.ssm.search;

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
 * - Camera adapter.
 */
class CameraListAdapter extends BaseAdapter {

  final SearchCameraListActivity activity;
  private LayoutInflater inflater;
  /**
   * Raw list of PlaybackSettings items that each refresh replaces; every accessor casts its
   * elements to PlaybackSettings.
   */
  private ArrayList cameras;

  /**
   * @param activity
   * @param context
   */
  public CameraListAdapter(SearchCameraListActivity activity, Context context) {
    super();
    this.activity = activity;
    inflater = LayoutInflater.from(context);
    // Loads the camera list right away. This override reads activity.siteUid and activity.device,
    // which is why activity is assigned first.
    notifyDataSetChanged();
  }

  /**
   * The argument is a list position here, and the result is the device uid of that row.
   */
  public int getDeviceUid(int position) {
    return ((PlaybackSettings) cameras.get(position)).getDeviceUid();
  }

  /**
   * The argument is a list position. The camera uid returned is the key getView uses for
   * SessionManager.getCameraState.
   */
  public int getCameraUid(int position) {
    return ((PlaybackSettings) cameras.get(position)).getCameraUid();
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows.
    return cameras == null ? 0 : cameras.size();  
  }

  @Override
  public Object getItem(int position) {
    return cameras.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  CameraRowHolder holder;
	  // The row layout is inflated only for a new view, and its three views are cached in a
	  // CameraRowHolder kept as the tag; recycled views get the holder back through getTag.
	  if (convertView == null) {
		  convertView = inflater.inflate(R.layout.devicelist_row, null);
		  holder = new CameraRowHolder(this);
		  holder.thumbnail = (ImageView)convertView.findViewById(R.id.img);
		  holder.nameText = (TextView)convertView.findViewById(R.id.text);
		  holder.actionButton = (Button)convertView.findViewById(R.id.btn);
		  convertView.setTag(holder);
	  } else {
		  holder = (CameraRowHolder)convertView.getTag();
	  }

    holder.thumbnail.setBackgroundResource(R.drawable.icon_cam);
    holder.nameText.setText(((PlaybackSettings) cameras.get(position)).getLabel());

    // The action button is hidden on every camera row.
    holder.actionButton.setVisibility(View.GONE);

    int flags = 0;
    boolean isOnline = false;
    CameraState state = SessionManager.getCameraState(((PlaybackSettings) cameras.get(position)).getCameraUid());
    if (state != null) {
      isOnline = (state.getStatus() == 1);
      flags = state.getFlags();
    } else {
      // A camera with no state gets flags -1, whose lowest bit is 1, so only the offline test
      // below greys that row out.
      flags = -1;
    }

    // The row is only usable when the lowest flag bit is set.
    boolean isDisabled = (flags & 1) == 0;

    // Either test failing greys and disables the row; for example, status 1 with flags 6 (lowest
    // bit 0) is still disabled. Both branches set the color and the enabled state, so a recycled
    // view never keeps the previous row's look.
    if (isDisabled || !isOnline)    {
      holder.nameText.setTextColor(Color.GRAY);
      convertView.setEnabled(false);
    } else {
      holder.nameText.setTextColor(Color.WHITE);
      convertView.setEnabled(true);
    }

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // The list is replaced wholesale before the base call tells the attached view to redraw.
    cameras = SessionManager.getDeviceCameras(activity.siteUid, activity.device.getUid());
    Log.i("SearchCameraListActivity", "[notifyDataSetChanged] Camera Count : " + cameras.size());
    super.notifyDataSetChanged();
  }
}
