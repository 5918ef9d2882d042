/*
 * Main tabbed screen with Live, Search, Bookmark and Setup tabs, each using a custom indicator
 * inflated from the same layout with tablet or phone drawables. If the session is not initialized
 * the activity finishes at once and builds no tabs. A permission bit from the user group decides
 * whether the Search and Bookmark indicators are enabled. Leaving the Search or Bookmark tab
 * resets that tab's activity group, and a delayed StatusBarHeightTask is posted once the tabs
 * exist.
 */
package com.garmelin.ssm.common;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.bookmark.BookmarkActivityGroup;
import com.garmelin.ssm.live.LiveActivityGroup;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.search.SearchActivityGroup;
import com.garmelin.ssm.setup.SetupPreferenceActivity;
import com.garmelin.ssm.util.CommonUtil;

public class HomeActivity extends TabActivity implements TabHost.OnTabChangeListener {
		
	/**
	 * LCD Panel의 Visible Frame Size 리턴
	 * @return Rect
	 */
	final Rect getVisibleFrame() {
		// Fills r with the decor view's visible display frame, the window area not covered by
		// system decorations such as the status bar.
		Rect r = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r;
	}
	
	/**
	 * Defaults to true, so any exception while reading the permission leaves search enabled; for
	 * example permission 0x1FF has bit 0x100 set and gives true, while 0x0FF gives false.
	 */
	private boolean hasSearchAuth() {
		boolean result = true; 
		try {
			int permission = SessionManager.getUserGroup().getPermission();
			// 검색 권한 비트
			result = (permission & 0x100) != 0;
			Log.i(getClass().getSimpleName(), "[checkSearchAuth] "
					+"permission : " + permission 
					+", searchAuth : " + result);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "[checkSearchAuth] Exception : "+e);
		} 
		
		return result;
	}
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "##### onCreate #####");
        setContentView(R.layout.home);
        TheApp.setCurrentActivity(this);
        TheApp.initialize();
        
        // Without an initialized session the else branch is skipped entirely, so no tab is added
        // before finish takes effect.
        if (!SessionManager.isInitialized()) {
        	Log.e(getClass().getSimpleName(), "[onCreate] LoginInfo not Init. fisish Activity!");
        	finish();
        } else {
        
        	boolean auth_check_search = hasSearchAuth();
	        TabHost tab = getTabHost();
			ImageView im = null;
			TextView tx = null;
			
			String strLive = getString(R.string.Live);
			String strSearch = getString(R.string.Search);
			String strBookmark = getString(R.string.Bookmark);
			String strSetup = getString(R.string.Setup);
			
			// Tablets get the tab_menu_* selectors and phones the menu_* selectors, for all four
			// indicators.
			boolean is_tab_menu = CommonUtil.isTablet(this);
			// LIVE 탭
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View liveIndicator = inflater.inflate(R.layout.custom_tab, null);	
			
			im = (ImageView) liveIndicator.findViewById(R.id.Custom_Tab_ImageView);
			tx = (TextView) liveIndicator.findViewById(R.id.Custom_Tab_TextView);
			ImageView bar = (ImageView) liveIndicator.findViewById(R.id.Custom_Tab_Bar);
			
			// Only the Live indicator hides this bar; the other three leave it at the layout's
			// default visibility.
			bar.setVisibility(View.GONE);
			
			if (is_tab_menu) {
				im.setBackgroundResource(R.drawable.tab_menu_live_selector);
			} else {
				im.setBackgroundResource(R.drawable.menu_live_selector);
			}
			
			tx.setText(strLive);
			
				
			// SEARCH 탭
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View searchIndicator = inflater.inflate(R.layout.custom_tab, null);	
			
			im = (ImageView) searchIndicator.findViewById(R.id.Custom_Tab_ImageView);
			tx = (TextView) searchIndicator.findViewById(R.id.Custom_Tab_TextView);
			if (is_tab_menu) {
				im.setBackgroundResource(R.drawable.tab_menu_search_selector);
			} else {
				im.setBackgroundResource(R.drawable.menu_search_selector);
			}
			tx.setText(strSearch);
			// Disables the indicator and both of its children so each shows the disabled state.
			if(!auth_check_search) {
				searchIndicator.setEnabled(false);
				im.setEnabled(false);
				tx.setEnabled(false);
			}
			
			// BookMark 탭
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View bookmarkIndicator = inflater.inflate(R.layout.custom_tab, null);	
			
			im = (ImageView) bookmarkIndicator.findViewById(R.id.Custom_Tab_ImageView);
			tx = (TextView) bookmarkIndicator.findViewById(R.id.Custom_Tab_TextView);
			if (is_tab_menu) {
				im.setBackgroundResource(R.drawable.tab_menu_bookmark_selector);
			} else {
				im.setBackgroundResource(R.drawable.menu_bookmark_selector);
			}
			tx.setText(strBookmark);
			// Bookmark uses the same search permission as Search.
			if(!auth_check_search) {
				bookmarkIndicator.setEnabled(false);
				im.setEnabled(false);
				tx.setEnabled(false);
			}

			// Setup 탭
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View setupIndicator = inflater.inflate(R.layout.custom_tab, null);	
			
			im = (ImageView) setupIndicator.findViewById(R.id.Custom_Tab_ImageView);
			tx = (TextView) setupIndicator.findViewById(R.id.Custom_Tab_TextView);
			if (is_tab_menu) {
				im.setBackgroundResource(R.drawable.tab_menu_setup_selector);
			} else {
				im.setBackgroundResource(R.drawable.menu_setup_selector);
			}
			tx.setText(strSetup);
	        
	        
	        Intent live = new Intent(this, LiveActivityGroup.class);       
	        // These tag strings are what onTabChanged compares against, so renaming a tag here
	        // requires the same change there; tabs take indexes 0 to 3 in the order they are
	        // added.
	        tab.addTab(tab.newTabSpec("Live").setIndicator(liveIndicator).setContent(live));

	        Intent search = new Intent(this, SearchActivityGroup.class);
	        tab.addTab(tab.newTabSpec("Search").setIndicator(searchIndicator).setContent(search));

	        Intent bookmark = new Intent(this, BookmarkActivityGroup.class);
	        tab.addTab(tab.newTabSpec("Bookmark").setIndicator(bookmarkIndicator).setContent(bookmark));

	        Intent setup = new Intent(this, SetupPreferenceActivity.class);
	        tab.addTab(tab.newTabSpec("Setup").setIndicator(setupIndicator).setContent(setup));
	        
	        tab.setOnTabChangedListener(this);
	        
	        // Runs StatusBarHeightTask on the decor view's thread about 700 ms later, after the
	        // first layout.
	        getWindow().getDecorView().postDelayed(new StatusBarHeightTask(this), 700);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(getClass().getSimpleName(), "##### onDestroy #####");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "##### onResume #####");
    }

    @Override
    public void onTabChanged(String tagName) {
    	
    	// Search 탭 초기화
    	if (!tagName.equals("Search") && SearchActivityGroup.instance != null) {
    		SearchActivityGroup.instance.reset();
    	}
    	
    	// Bookmark 탭 초기화
    	if (!tagName.equals("Bookmark") && BookmarkActivityGroup.instance != null) {
    		BookmarkActivityGroup.instance.reset();
    	}
    }
}
