/*
 * Row button callback that opens the level below a row: type 1 starts the camera list with the
 * current SiteUid and the row's uid as DeviceUid, and any other type starts another site list with
 * the row's uid as SiteUid. Both go through LiveActivityGroup's startChild, and the uid is read
 * from the adapter's items at click time.
 */
package com.garmelin.ssm.live;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class SiteRowClickListener implements View.OnClickListener {

    final SiteListAdapter adapter;
    private final int position;
    private final int type;

    SiteRowClickListener(SiteListAdapter siteListAdapter, int type, int position)
    {
        adapter = siteListAdapter;

        this.type = type;
        this.position = position;
    }

    public void onClick(View view)
    {
        if(type == 1)
        {
            Intent intent = new Intent(adapter.activity, LiveCameraListActivity.class);
            intent.putExtra("SiteUid", adapter.activity.siteUid);
            intent.putExtra("DeviceUid", ((Serializable)adapter.items.get(position)));
            LiveActivityGroup.instance.startChild(intent, 1);
        } else
        {
            Intent intent = new Intent(adapter.activity, LiveSiteListActivity.class);
            intent.putExtra("SiteUid", (Serializable)adapter.items.get(position));
            LiveActivityGroup.instance.startChild(intent, 1);
        }
    }
}
