package com.garmelin.ssm.live;

import android.content.Intent;
import android.os.Bundle;

import com.garmelin.ssm.common.ActivityStackGroup;

/**
 * Live tab content: three stacks, 0 favorites, 1 sites and devices, 2 layouts. Starts on tab 0.
 */
public class LiveActivityGroup extends ActivityStackGroup {
	public static LiveActivityGroup instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		switchTab(0);
	}

	/** Shows the top of that tab's stack; its root is made on first use. */
	public void switchTab(int tab) {
		Intent root;
		if (tab == 0) {
			root = new Intent(this, LiveFavoriteListActivity.class);
		} else if (tab == 1) {
			root = new Intent(this, LiveSiteListActivity.class).putExtra("SiteUid", 1);
		} else {
			root = new Intent(this, LiveLayoutListActivity.class).putExtra("LayoutUid", 1);
		}
		showStack(tab, root);
	}
}
