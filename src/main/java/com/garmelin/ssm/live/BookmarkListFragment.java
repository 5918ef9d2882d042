/*
 * Shows the current server's saved favorites in a drag-sortable list. onCreateView reads favorites
 * from BookmarkManager into the favorites list and then builds the adapter on that list. onResume
 * refills the same list and notifies the adapter. Drags start from each row's SortImage handle and
 * drops go to FavoriteDragListener. Row taps go to FavoriteSelectListener, and showEditDialog
 * opens a memo editor whose OK button is handled by MemoUpdateListener.
 */
package com.garmelin.ssm.live;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.garmelin.ssm.R;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class BookmarkListFragment extends ListFragment {
	private DragSortListView listView;
	private DragSortController dragController;
	FavoriteListAdapter adapter;
	/**
	 * Holds FavoriteItem objects, and list positions index straight into it.
	 */
	ArrayList favorites = new ArrayList();
	private DragSortListView.DropListener dropListener = new FavoriteDragListener(
			this);
	/**
	 * Read once when the fragment is constructed, and its id picks which server's favorites load.
	 */
	private ServerInfo serverInfo = SessionManager.getServerInfo();

	public BookmarkListFragment() {
	}

	/**
	 * Edits the memo of the favorite at the given list position.
	 */
	void showEditDialog(int position) {
		// The dialog is built on the hosting activity's parent, not on the fragment's own
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()
				.getParent());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(
				R.layout.bookmark_add, null);
		EditText memoInput = (EditText) view
				.findViewById(R.id.Memo_EditText);
		memoInput
				.setText(((FavoriteItem) this.favorites.get(position)).comment);
		// Puts the cursor after the last character of the current memo.
		memoInput.setSelection(memoInput.getText().length());
		// MemoUpdateListener gets both the list position and the database row id.
		int rowId = ((FavoriteItem) this.favorites.get(position)).rowId;
		builder.setView(view);
		builder.setTitle(R.string.Edit_Favorite);
		builder.setPositiveButton(R.string.OK,
				new MemoUpdateListener(this,
						memoInput, position, rowId));
		builder.setNegativeButton(R.string.Cancel, null);
		AlertDialog dialog = builder.show();
		// The keyboard opens with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public static BookmarkListFragment newInstance() {
		return new BookmarkListFragment();
	}

	/**
	 * Clearing first means repeated calls replace the contents rather than append to them. A null
	 * or empty cursor leaves the list empty. Each row's camera_uid blob is deserialized into an
	 * int array.
	 */
	static void loadFavorites(ArrayList favorites, int serverId) {
		favorites.clear();

		Cursor cursor = BookmarkManager
				.queryFavorites(serverId);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					FavoriteItem item = new FavoriteItem();

					item.rowId = cursor.getInt(cursor
							.getColumnIndex("rowid"));
					item.image = cursor.getBlob(cursor
							.getColumnIndex("thumbnail"));
					item.cameraUids = ((int[]) CommonUtil
							.deserialize(cursor.getBlob(cursor
									.getColumnIndex("camera_uid"))));
					item.comment = cursor.getString(cursor
							.getColumnIndex("comment"));

					favorites.add(item);
				} while (cursor.moveToNext());
			}
			// Closed whether or not any rows were read.
			cursor.close();
		}
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout from getLayoutResId must have a DragSortListView as its root, or this cast
		// fails.
		listView = (DragSortListView) layoutInflater.inflate(
				getLayoutResId(), container, false);
		// One controller serves as both the float view manager and the touch listener.
		dragController = createDragController(listView);
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		// Favorites load before setupAdapter, so the adapter starts with the current rows.
		loadFavorites(favorites, serverInfo.id);
		setupAdapter();
		return listView;
	}

	public DragSortController createDragController(
			DragSortListView listView) {
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.SortImage);
		return controller;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = ((DragSortListView) getListView());
		listView.setOnItemClickListener(new FavoriteSelectListener(
				this));
		listView.setDropListener(dropListener);
	}

	public void onResume() {
		super.onResume();
		// Refills the list object that setupAdapter passed to the adapter, so this relies on
		// onCreateView having already run.
		loadFavorites(favorites, serverInfo.id);
		adapter.notifyDataSetChanged();
	}

	protected int getLayoutResId() {
		return R.layout.dslv_fragment_main;
	}

	public void setupAdapter() {
		adapter = new FavoriteListAdapter(getActivity(), favorites);
		adapter.setSortMode(true);
		setListAdapter(adapter);
	}
}
