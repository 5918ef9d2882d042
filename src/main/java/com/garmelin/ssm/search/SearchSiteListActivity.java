/*
 * Lists sites and devices for the search tab and steps through the hierarchy inside
 * SearchActivityGroup. Tapping a camera entry opens SearchCameraListActivity for that device, and
 * tapping a site opens another SearchSiteListActivity for that site, both through the group's
 * startChildActivity. When a new intent arrives, onNewIntent takes its SiteUid, retitles the list
 * and refreshes the adapter.
 */
package com.garmelin.ssm.search;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.sdk.data.user.Site;

public class SearchSiteListActivity extends ListActivity {
	
	private SiteListAdapter adapter = null;
	/**
	 * Site being shown; it is 1 when the intent carries no SiteUid, and 1 also selects the generic
	 * title.
	 */
	int siteUid = 1;
	private TextView titleView;
	
	/**
	 * Back is forwarded to the parent activity, cast to SearchActivityGroup.
	 */
	@Override
	public void onBackPressed() {
		((SearchActivityGroup) getParent()).onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		TheApp.addActivity(this);
		
        final Intent intent = getIntent();
        if(intent != null) {
        	
        	siteUid = intent.getIntExtra("SiteUid", 1);
        	Log.i("SearchServerListActivity","[onCreate] SiteUid : "+siteUid);
        }
		
		titleView = (TextView) this.findViewById(R.id.left_text);
		titleView.setText(R.string.Site_List);
		
		adapter = new SiteListAdapter(this, this);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {
		
		int type = adapter.getItemType(pos);
		int itemId = adapter.getItemIdValue(pos);
		
		// type 1: camera entry, otherwise a sub-site
		if(type == 1) {
			
			Intent intent = new Intent(this, SearchCameraListActivity.class);
			// The current site goes along with the tapped item's id, which is sent as DeviceUid.
			intent.putExtra("SiteUid", siteUid);
			intent.putExtra("DeviceUid", itemId);
			
			SearchActivityGroup.instance.startChildActivity(intent);
		}
		else {
			
			Intent intent = new Intent(this, SearchSiteListActivity.class);
			intent.putExtra("SiteUid", itemId);
			
			SearchActivityGroup.instance.startChildActivity(intent);
		}
		
		super.onListItemClick(l, v, pos, id);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			
			siteUid = intent.getIntExtra("SiteUid", 1);
			// Site 1 keeps the fixed Site_List title, and any other uid shows that site's name
			// from SessionManager.
			if(siteUid == 1) {
				
				titleView.setText(R.string.Site_List);
			}
			else {
				
				Site site = SessionManager.getSite(siteUid);
				titleView.setText(site.getName());
			}
			Log.i("SearchServerListActivity","[onNewIntent] SiteUid : "+siteUid);
		}
		// Refreshed after siteUid changes so the rows are redrawn.
		adapter.notifyDataSetChanged();
		getListView().invalidateViews();
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		getListView().invalidateViews();
		super.onResume();
	}
}
