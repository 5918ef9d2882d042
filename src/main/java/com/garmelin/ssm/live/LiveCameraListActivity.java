/*
 * Lists the cameras of the device named by the DeviceUid extra and starts LivePlayerActivity for
 * the tapped camera, with play type 2 and one stream. The group reuses this activity for a new
 * intent of the same class, so onNewIntent rereads the extras and refreshes the adapter. The
 * Favorite and Layout buttons switch LiveActivityGroup to tabs 0 and 2.
 */
package com.garmelin.ssm.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.settings.DeviceInfo;

import java.util.ArrayList;

/**
 * Cameras of one device (SiteUid, DeviceUid extras), in tab 1 of LiveActivityGroup. A tap plays
 * that camera alone.
 */
public class LiveCameraListActivity extends Activity implements View.OnClickListener {
	int siteUid;
	DeviceInfo deviceInfo;
	private CameraListAdapter adapter;
	private TextView titleText;

	private void readIntent(Intent intent) {
		// SiteUid defaults to 1, the value LiveActivityGroup gives tab 1's root.
		siteUid = intent.getIntExtra("SiteUid", 1);
		// deviceInfo feeds the title here and the DeviceUid extra in selectCamera.
		deviceInfo = SessionManager.getDeviceInfo(intent.getIntExtra("DeviceUid", -1));
		titleText.setText(deviceInfo.getName());
	}

	void selectCamera(int position) {
		Intent intent = new Intent(this, LivePlayerActivity.class);
		intent.putExtra("PlayType", 2);
		intent.putExtra("SiteUid", siteUid);
		intent.putExtra("DeviceUid", deviceInfo.getUid());
		intent.putExtra("CameraUid", adapter.getCameraId(position));
		intent.putExtra("streamCount", 1);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);
		// Must be set before readIntent, which writes the device name into it.
		titleText = (TextView) findViewById(R.id.left_text);
		readIntent(getIntent());
		findViewById(R.id.Favorite_Button).setOnClickListener(this);
		// Marks the Site button as pressed, since this screen sits in tab 1.
		findViewById(R.id.Site_Button).setBackgroundResource(R.drawable.list_btn_press);
		ImageButton layoutButton = (ImageButton) findViewById(R.id.Layout_Button);
		layoutButton.setOnClickListener(this);
		// Layout uid 1 is the root that tab 2 opens with; the Layout button is disabled when it
		// has no layouts.
		ArrayList layouts = SessionManager.getLayoutList(1);
		if (layouts == null || layouts.isEmpty())
			layoutButton.setEnabled(false);

		adapter = new CameraListAdapter(this, this);
		ListView listView = (ListView) findViewById(R.id.DeviceListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CameraListItemClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any click other than Favorite_Button, that is the Layout button, goes to tab 2.
		LiveActivityGroup.instance.switchTab(v.getId() == R.id.Favorite_Button ? 0 : 2);
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the group, which pops this screen off tab 1's stack.
		getParent().onBackPressed();
	}
}
