/*
 * Loads the current server's favorites into favorites through BookmarkListFragment.loadFavorites
 * and shows them in FavoriteListAdapter's delete mode under multiple choice. Delete opens a
 * confirmation whose OK goes to DeleteConfirmListener. deleteSelected shows the progress dialog
 * and starts DeleteCheckedRunnable on a new thread, which reports through the DeleteDoneHandler
 * held in handler. The fields are package-private, so those helper classes can reach them.
 */
package com.garmelin.ssm.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;

import java.util.ArrayList;

/**
 * Favorites with check boxes, pushed on tab 0 of LiveActivityGroup. Delete asks (dialog 0), then
 * deletes the checked rows and their pictures on a worker thread (dialog 1) and goes back.
 */
public class LiveFavoriteDeleteActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Final and filled once in onCreate; list view positions index into it.
	 */
	final ArrayList favorites = new ArrayList();
	ServerInfo serverInfo;
	final Handler handler = new DeleteDoneHandler(this);

	void deleteSelected() {
		// The progress dialog is shown before the thread starts, so it is already up while the
		// work runs.
		showDialog(1);
		new Thread(new DeleteCheckedRunnable(this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_list);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Favorite_List);
		findViewById(R.id.Delete_Button).setOnClickListener(this);
		// Read once here; its id selects which favorites are loaded.
		serverInfo = SessionManager.getServerInfo();
		BookmarkListFragment.loadFavorites(favorites, serverInfo.id);
		FavoriteListAdapter adapter = new FavoriteListAdapter(this, favorites);
		adapter.setDeleteMode(true);
		// Multiple choice makes the list keep track of which rows are checked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(adapter);
	}

	/** Redraws the rows so their boxes show the list's checked state. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// Attached to the parent group's window, as in the other tab screens.
			ProgressDialog progress = new ProgressDialog(getParent());
			progress.setMessage(getString(R.string.Processing));
			// Not cancelable, so Back cannot dismiss it during the deletion.
			progress.setCancelable(false);
			return progress;
		}
		// Every id other than 1, which in practice is 0 from onClick, builds the confirmation.
		return new AlertDialog.Builder(getParent()).setMessage(R.string.Delete_Confirm)
				.setPositiveButton(R.string.OK, new DeleteConfirmListener(this))
				.setNegativeButton(R.string.Cancel, null).create();
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to LiveActivityGroup, which pops this screen and shows the favorite
		// list again.
		getParent().onBackPressed();
	}
}
