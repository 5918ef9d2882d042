package com.garmelin.ssm.search;

import android.content.Intent;
import android.os.Bundle;

import com.garmelin.ssm.common.ActivityStackGroup;

/**
 * Search tab content: one stack, rooted in the site list of site 1.
 */
public class SearchActivityGroup extends ActivityStackGroup {
	public static SearchActivityGroup instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		showStack(0, new Intent(this, SearchSiteListActivity.class).putExtra("SiteUid", 1));
	}
}
