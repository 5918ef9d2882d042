/*
 * Row click callback for the site list that reads the SiteRowHolder stored on the tapped view.
 * Inactive rows only log an error; active rows pass the position, the uid there, and 1 for a
 * device row or 0 for a site row to openPlayer. activity.deviceAdapter must be a SiteListAdapter.
 */
package com.garmelin.ssm.live;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SiteItemClickListener implements AdapterView.OnItemClickListener {

    final LiveSiteListActivity activity;

    SiteItemClickListener(LiveSiteListActivity liveSiteListActivity)
    {
        activity = liveSiteListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        SiteRowHolder holder = (SiteRowHolder)view.getTag();  //위치(Position)에 해당하는 뷰가 가지고 있는 Tag 값을 가져옴 (SiteListAdapter.getView 에서 설정)
        if(!holder.active)
        {
            Log.e("LiveSiteListActivity", (new StringBuilder("[onItemClick] status DEACTIVATED ")).append(position).toString());
        } else
        {
            int uid = ((SiteListAdapter)activity.deviceAdapter).getUid(position);
            int playType = ((SiteListAdapter)activity.deviceAdapter).isDeviceRow(position);
            activity.openPlayer(position, uid, playType);
        }
    }
}
