/*
 * Lists the current server's bookmarks under multiple choice so the user can tick rows. Delete
 * opens a confirmation dialog whose OK goes to BookmarkDeleteClickListener. deleteCheckedItems
 * shows a non-cancelable progress dialog and starts BookmarkDeleteRunnable on a new thread, and
 * that runnable reads this activity's list view, bookmarkList and handler.
 */
package com.garmelin.ssm.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;

import java.util.ArrayList;

/**
 * Deletes the checked bookmarks (dialog 0 confirms, dialog 1 shows progress), then goes back.
 */
public class BookmarkDeleteActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Loaded once in onCreate; list view positions index into it, and the worker thread reads it
	 * by those positions.
	 */
	ArrayList bookmarkList;
	final BookmarkDeleteHandler handler = new BookmarkDeleteHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_list);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Delete);
		findViewById(R.id.Delete_Button).setOnClickListener(this);
		// Uses the same query as BookmarkListActivity, so rows appear in the same order, newest
		// recording time first.
		bookmarkList = BookmarkManager.getBookmarks(SessionManager.getServerInfo().id);
		// Multiple choice makes the list keep the checked-position map that BookmarkDeleteRunnable
		// walks.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(new BookmarkAdapter(this, bookmarkList, true));
	}

	/** The rows' boxes mirror the list's checked state only when rebound. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	public void onClick(View v) {
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// Built on the hosting group, as the memo dialog in BookmarkListActivity is.
			ProgressDialog progress = new ProgressDialog(getParent());
			progress.setMessage(getText(R.string.Processing));
			// Not cancelable, so the list cannot be touched while the thread deletes.
			progress.setCancelable(false);
			return progress;
		}
		// Every id other than 1, which in practice is 0 from onClick, builds the confirmation.
		return new AlertDialog.Builder(getParent()).setMessage(R.string.Delete_Confirm)
				.setPositiveButton(R.string.OK, new BookmarkDeleteClickListener(this))
				.setNegativeButton(R.string.Cancel, null).create();
	}

	void deleteCheckedItems() {
		showDialog(1);
		new Thread(new BookmarkDeleteRunnable(this)).start();
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the group, which pops this screen off the stack.
		getParent().onBackPressed();
	}
}
