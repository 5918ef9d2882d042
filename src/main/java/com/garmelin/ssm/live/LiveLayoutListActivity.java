/*
 * Lists layouts inside a tabbed live screen and starts the live player for a chosen layout. The
 * layout uid comes from the launching intent and defaults to 1. Uid 1 shows the generic list
 * title, and any other known layout shows its own name. onNewIntent repeats the title logic and
 * refreshes the list, and the favorite and site buttons switch LiveActivityGroup tabs.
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
import com.samsung.techwin.sdk.data.layout.Layout;

public class LiveLayoutListActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private ListView deviceListView = null;
	BaseAdapter listAdapter = null;
	/**
	 * Uid 1 is the default and is titled with the generic layout list string.
	 */
	int layoutUid = 1;

	/**
	 * Picks a square grid just big enough for the layout's channels, capped at 16 streams, with 4
	 * when the layout is missing. For example, 5 channels give sqrt(4)+1 = 3, so 9 streams, and 20
	 * channels give size 5, capped to 16. A channel count of 0 makes the square root NaN, which
	 * casts to 0, giving 1 stream.
	 */
	final void openPlayer(int pos, int uid, int playType) {
		int streamCount = 4;
		Layout layout = SessionManager.getLayout(uid);
		if (layout != null) {
			int size = ((int) Math.sqrt(layout.getChannelCount() - 1.0) + 1);
			if (size < 5) {
				streamCount = size * size;
			} else {
				streamCount = 16;
			}
		}

		Intent intent = new Intent(LiveLayoutListActivity.this, LivePlayerActivity.class);
		intent.putExtra("PlayType", playType);
		intent.putExtra("LayoutUid", uid);
		intent.putExtra("streamCount", streamCount);

		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Back is handled by the hosting LiveActivityGroup.
	 */
	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Favorite_Button: {
				LiveActivityGroup.instance.switchTab(0);
				break;
			}
			case R.id.Site_Button: {
				LiveActivityGroup.instance.switchTab(1);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.devicelist);
		TheApp.addActivity(this);

		Log.d("LiveLayoutListActivity", "##### onCreate #####");

		// Apply intent
		Intent intent = getIntent();
		if (intent != null) {
			layoutUid = intent.getIntExtra("LayoutUid", 1);
			Log.i("LiveLayoutListActivity", "[onCreate] LayoutUid : " + layoutUid);
		}

		// Text
		titleView = (TextView) this.findViewById(R.id.left_text);
		titleView.setText(R.string.Layout_List);
		Layout layout = SessionManager.getLayout(layoutUid);
		// In onCreate, a uid other than 1 with no matching layout keeps the generic title.
		if (layoutUid != 1 && layout != null)
			titleView.setText(layout.getName());

		// Set list view with data
		deviceListView = (ListView) findViewById(R.id.DeviceListView);
		listAdapter = new LayoutListAdapter(this, this);
		deviceListView.setAdapter(listAdapter);
		deviceListView.setOnItemClickListener(new LayoutItemClickListener(this));

		ImageButton imageBtn = (ImageButton) this.findViewById(R.id.Favorite_Button);
		imageBtn.setOnClickListener(this);
		imageBtn = (ImageButton) this.findViewById(R.id.Site_Button);
		imageBtn.setOnClickListener(this);

		imageBtn = (ImageButton) this.findViewById(R.id.Layout_Button);
		// The layout tab's button is drawn pressed to mark this tab as the current one.
		imageBtn.setBackgroundResource(R.drawable.list_btn_press);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		if (intent != null) {
			layoutUid = intent.getIntExtra("LayoutUid", 1);
			if (layoutUid == 1) {
				titleView.setText(R.string.Layout_List);
			} else {
				Layout layout = SessionManager.getLayout(layoutUid);
				// An unknown layout leaves the previous title in place.
				if (layout != null)
					titleView.setText(layout.getName());
			}
			Log.i("LiveLayoutListActivity", "[onNewIntent] LayoutUid : " + layoutUid);
		}

		// The adapter is notified and the rows are redrawn so they reflect the new layout uid.
		listAdapter.notifyDataSetChanged();
		deviceListView.invalidateViews();
		super.onNewIntent(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		deviceListView.invalidateViews();
		super.onResume();
	}
}
