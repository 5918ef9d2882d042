/*
 * Lists the devices of one site and opens the live player for a chosen item. siteUid comes from
 * the "SiteUid" extra, defaults to 1, and is updated again in onNewIntent, which also resets the
 * title. The favorite and layout buttons switch tabs of LiveActivityGroup.
 */
package com.garmelin.ssm.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.sdk.data.user.Site;

import java.util.ArrayList;

public class LiveSiteListActivity extends Activity implements View.OnClickListener {
	private ListView deviceListView = null;
	BaseAdapter deviceAdapter = null;
	private TextView titleText;
	/**
	 * Scopes camera lookups in countCameras and goes out as the "SiteUid" extra for device
	 * playback.
	 */
	int siteUid = 1;

	/**
	 * Returns 0 when SessionManager has no camera list for this site and device.
	 */
	private int countCameras(int deviceUid) {
		ArrayList cameras = SessionManager.getDeviceCameras(siteUid, deviceUid);
		if (cameras != null) {
			Log.i("LiveSiteListActivity", "[openPlayer] Camera Count : "
							+ cameras.size());
			return cameras.size();
		}
		return 0;
	}

	final void openPlayer(int position, int uid, int playType) {
		Intent intent = new Intent(this, LivePlayerActivity.class);
		intent.putExtra("PlayType", playType);
		// Type 0 passes the uid as "SiteUid" and sends no stream count.
		if (playType == 0) {
			intent.putExtra("SiteUid", uid);
		} else {
			int count = countCameras(uid);
			// Exactly one camera requests a single stream and any other count requests 4. For
			// example, 3 cameras and 0 cameras both send 4.
			if (count == 1) {
				intent.putExtra("streamCount", 1);
			} else {
				intent.putExtra("streamCount", 4);
			}
			// For non-zero types the stored siteUid travels with the device uid.
			intent.putExtra("SiteUid", siteUid);
			intent.putExtra("DeviceUid", uid);
		}

		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Back is handled by the hosting LiveActivityGroup.
	 */
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Favorite_Button:
			// Favorite opens tab 0 and Layout opens tab 2.
			LiveActivityGroup.instance.switchTab(0);
			break;
		case R.id.Layout_Button:
			LiveActivityGroup.instance.switchTab(2);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);
		TheApp.addActivity(this);
		Log.d("LiveSiteListActivity", "##### onCreate #####");

		Intent intent = getIntent();
		if (intent != null) {
			siteUid = intent.getIntExtra("SiteUid", 1);
			Log.i("LiveSiteListActivity", "[onCreate] SiteUid : "
							+ siteUid);
		}

		this.titleText = ((TextView) findViewById(R.id.left_text));
		this.titleText.setText(R.string.Site_List);
		findViewById(R.id.Favorite_Button)
				.setOnClickListener(this);
		// The site button only gets its pressed background here and no click listener.
		findViewById(R.id.Site_Button)
				.setBackgroundResource(R.drawable.list_btn_press);

		ImageButton layoutButton = (ImageButton) findViewById(R.id.Layout_Button);
		layoutButton.setOnClickListener(this);

		ArrayList layouts = SessionManager.getLayoutList(1);
		// The layout button stays disabled when the layout list is null or empty.
		if ((layouts == null) || (layouts.isEmpty()))
			layoutButton.setEnabled(false);

		this.deviceListView = ((ListView) findViewById(R.id.DeviceListView));
		this.deviceAdapter = new SiteListAdapter(this, this);
		this.deviceListView.setAdapter(this.deviceAdapter);
		this.deviceListView.setOnItemClickListener(new SiteItemClickListener(
				this));
	}

	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			siteUid = intent.getIntExtra("SiteUid", 1);
			// The default value 1 shows the generic Site_List title, and any other uid shows that
			// site's name.
			if (siteUid == 1) {
				this.titleText.setText(R.string.Site_List);
			} else {
				Site site = SessionManager.getSite(siteUid);
				this.titleText.setText(site.getName());
			}
			Log.i("LiveSiteListActivity", "[onNewIntent] SiteUid : "
							+ siteUid);
		}
		// The list is refreshed even when the intent is null.
		this.deviceAdapter.notifyDataSetChanged();
		this.deviceListView.invalidateViews();
		super.onNewIntent(intent);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}

	protected void onResume() {
		this.deviceListView.invalidateViews();
		super.onResume();
	}
}
