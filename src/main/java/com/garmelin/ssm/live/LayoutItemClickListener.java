package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

class LayoutItemClickListener implements AdapterView.OnItemClickListener {

	final LiveLayoutListActivity activity;

	LayoutItemClickListener(LiveLayoutListActivity liveLayoutListActivity) {
		activity = liveLayoutListActivity;
	}

	/**
	 * Opens the tapped layout in the player (play type 3).
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		activity.openPlayer(i, ((LayoutListAdapter) activity.listAdapter).getUid(i), 3);
	}
}
