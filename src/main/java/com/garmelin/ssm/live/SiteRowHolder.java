/*
 * Caches one site row's views and its active flag, which getView sets from the camera count and
 * SiteItemClickListener reads on tap.
 */
package com.garmelin.ssm.live;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SiteRowHolder {

    ImageView icon;
    TextView label;
    Button button;
    final SiteListAdapter adapter;
    boolean active;

    SiteRowHolder(SiteListAdapter siteListAdapter)
    {
        adapter = siteListAdapter;

        active = false;
    }
}
