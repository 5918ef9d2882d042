/*
 * Keeps one favorites list that the adapter wraps and refills it from
 * BookmarkListFragment.loadFavorites on every resume and after the editor closes. An empty result
 * goes to the handler. A tapped row reaches openFavorite through FavoriteListItemClickListener,
 * which turns the item into a LivePlayerActivity intent. The editor exists only while the editor
 * field is non-null, so Edit, Back and setEditing must keep that field and the fragment in step.
 * Tab buttons and Delete go through LiveActivityGroup.instance.
 */
package com.garmelin.ssm.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;

import java.util.ArrayList;

/**
 * Favorites of the current server, root of tab 0 of LiveActivityGroup. A tap plays the favorite's
 * cameras; Edit shows BookmarkListFragment over the list (memo and order), Delete the delete
 * screen. With no favorites the group moves to Sites.
 */
public class LiveFavoriteListActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The same instance is handed to the adapter in onCreate and passed to loadFavorites on each
	 * reload, so the adapter never needs a new list.
	 */
	final ArrayList favorites = new ArrayList();
	private FavoriteListAdapter adapter;
	private final Handler handler = new FavoriteListHandler(this);
	/**
	 * Null while not editing; onClick and onBackPressed read it to choose between opening and
	 * closing the editor.
	 */
	private BookmarkListFragment editor;

	private void reload() {
		// The key comes from the loaded session, so SessionManager.load must have run before this.
		BookmarkListFragment.loadFavorites(favorites, SessionManager.getServerInfo().id);
		((ListView) findViewById(R.id.Favorite_ListView)).setAdapter(adapter); // anew: the group puts the list back in its window after onResume
		// The check follows the load, so message 0 is sent only when the server has no favorites
		// at this moment.
		if (favorites.isEmpty())
			handler.sendEmptyMessage(0);
	}

	void openFavorite(int position) {
		FavoriteItem item = (FavoriteItem) favorites.get(position);
		// The grid rule of LiveLayoutListActivity.openPlayer: side floor(sqrt(n - 1)) + 1, at most 16.
		int side = (int) Math.sqrt(item.cameraUids.length - 1.0) + 1;
		Intent intent = new Intent(this, LivePlayerActivity.class);
		intent.putExtra("PlayType", 4);
		intent.putExtra("FavoriteCameraUid", item.cameraUids);
		intent.putExtra("FavoriteComment", item.comment);
		// Worked values: 5 cameras give side 3 and 9 streams, and 10 cameras give side 4 and 16
		// streams. 17 cameras give side 5, which is capped to 16.
		intent.putExtra("streamCount", side < 5 ? side * side : 16);
		startActivity(intent);
	}

	private void setEditing(boolean editing) {
		if (editing) {
			editor = BookmarkListFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.Edit_Container, editor).commit();
		} else {
			// Only reached with a non-null editor, since onClick passes editor == null and
			// onBackPressed checks it first. The reload shows edits made in the fragment.
			getSupportFragmentManager().beginTransaction().remove(editor).commit();
			editor = null;
			reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritelist);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Favorite_List);
		findViewById(R.id.Favorite_Button).setBackgroundResource(R.drawable.list_btn_press);
		findViewById(R.id.Site_Button).setOnClickListener(this);
		ImageButton layoutButton = (ImageButton) findViewById(R.id.Layout_Button);
		layoutButton.setOnClickListener(this);
		ArrayList layouts = SessionManager.getLayoutList(1);
		// A missing or empty first layout group disables the Layouts tab.
		if (layouts == null || layouts.isEmpty())
			layoutButton.setEnabled(false);
		findViewById(R.id.Edit_Button).setOnClickListener(this);
		findViewById(R.id.Delete_Button).setOnClickListener(this);

		adapter = new FavoriteListAdapter(this, favorites);
		ListView listView = (ListView) findViewById(R.id.Favorite_ListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteListItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Site_Button:
			LiveActivityGroup.instance.switchTab(1);
			break;
		case R.id.Layout_Button:
			LiveActivityGroup.instance.switchTab(2);
			break;
		case R.id.Edit_Button:
			setEditing(editor == null);
			break;
		case R.id.Delete_Button:
			LiveActivityGroup.instance.startChild(new Intent(this, LiveFavoriteDeleteActivity.class), 0);
			break;
		}
	}

	/** Back closes the editor first; otherwise the group handles it. */
	@Override
	public void onBackPressed() {
		if (editor != null)
			setEditing(false);
		else
			getParent().onBackPressed();
	}
}
