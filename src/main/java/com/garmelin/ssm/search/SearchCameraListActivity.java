/*
 * Lists the cameras of the device named in the intent and opens the calendar of a tapped, enabled
 * camera on the search stack, passing the site along.
 */
package com.garmelin.ssm.search;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.settings.DeviceInfo;

/**
 * The cameras of one device; an offline camera's row is disabled by the adapter and ignored here.
 */
public class SearchCameraListActivity extends ListActivity {
	int siteUid;
	DeviceInfo device;
	private CameraListAdapter adapter;

	@Override
	public void onBackPressed() {
		((SearchActivityGroup) getParent()).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		// SiteUid falls back to 1, the site the search tab starts with.
		siteUid = getIntent().getIntExtra("SiteUid", 1);
		device = SessionManager.getDeviceInfo(getIntent().getIntExtra("DeviceUid", 0));
		((TextView) findViewById(R.id.left_text)).setText(device.getName());
		adapter = new CameraListAdapter(this, this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {
		// The row view's enabled state decides, which is how rows the adapter disabled are
		// skipped.
		if (v.isEnabled()) {
			Intent intent = new Intent(this, SearchCalendarActivity.class);
			intent.putExtra("SiteUid", siteUid);
			// Device and camera uids come from the tapped adapter row, not from the device field.
			intent.putExtra("DeviceUid", adapter.getDeviceUid(pos));
			intent.putExtra("CameraUid", adapter.getCameraUid(pos));
			SearchActivityGroup.instance.startChildActivity(intent);
		}
	}
}
