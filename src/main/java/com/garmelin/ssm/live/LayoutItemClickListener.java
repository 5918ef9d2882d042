/*
 * Routes taps in LiveLayoutListActivity's list to openPlayer, passing the position and the layout
 * uid from the activity's adapter.
 */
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
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires listAdapter to be a LayoutListAdapter.
		activity.openPlayer(position, ((LayoutListAdapter) activity.listAdapter).getUid(position), 3);
	}
}
