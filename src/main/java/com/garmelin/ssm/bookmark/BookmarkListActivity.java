/*
 * Lists the current server's bookmarks and turns a tap into a playback request for
 * SearchSinglePlayerActivity, with start and end strings derived from the bookmark's time. A long
 * press opens a memo dialog whose BookmarkMemoSaveListener patches bookmarkList and
 * bookmarkAdapter. onResume replaces both of these on every resume. Delete pushes
 * BookmarkDeleteActivity through BookmarkActivityGroup.instance.
 */
package com.garmelin.ssm.bookmark;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.search.SearchSinglePlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Root of the Bookmark tab: the server's bookmarks, reloaded on every resume. A tap plays one, a
 * long press edits the memo; Delete opens BookmarkDeleteActivity in the group.
 */
public class BookmarkListActivity extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Replaced on each resume; the memo listener indexes into it by position.
	 */
	ArrayList bookmarkList;
	BookmarkAdapter bookmarkAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_list);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Bookmark);
		findViewById(R.id.Delete_Button).setOnClickListener(this);
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up the deletions made in BookmarkDeleteActivity once Back returns
		// to this screen.
		bookmarkList = BookmarkManager.getBookmarks(SessionManager.getServerInfo().id);
		bookmarkAdapter = new BookmarkAdapter(this, bookmarkList, false);
		setListAdapter(bookmarkAdapter);
	}

	/**
	 * Plays from the bookmark's moment for an hour, not past 23:59:59 of its day; a bookmark tagged
	 * "Z" keeps UTC times.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		BookmarkItem item = (BookmarkItem) bookmarkList.get(position);
		// Without the UTC zone below, this pattern formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		String zone = "";
		if ("Z".equals(item.tag)) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			zone = "Z";
		}
		String start = format.format(new Date(item.timestamp));
		// A start at 23:30:00 gives an end at 00:30:00 on the next day. The first eight
		// characters, the date, then differ, so end becomes start's date and 'T' followed by
		// 235959.
		String end = format.format(new Date(item.timestamp + 3600000L));
		if (!end.startsWith(start.substring(0, 8)))
			end = start.substring(0, 9) + "235959";
		Intent play = new Intent(this, SearchSinglePlayerActivity.class);
		play.putExtra("deviceUid", item.deviceUid);
		play.putExtra("cameraUid", item.cameraUid);
		// Time carries the raw milliseconds alongside the formatted strings.
		play.putExtra("Time", item.timestamp);
		// The "Z" suffix is added only for UTC-tagged bookmarks; the others carry no zone.
		play.putExtra("StartTime", start + zone);
		play.putExtra("EndTime", end + zone);
		play.putExtra("Overlap", item.overlap);
		startActivity(play);
	}

	public void onClick(View v) {
		// Pushes onto the group's shown stack; instance is set in BookmarkActivityGroup.onCreate.
		BookmarkActivityGroup.instance.startChildActivity(new Intent(this, BookmarkDeleteActivity.class));
	}

	/**
	 * The dialog is built on the group, whose window can host it.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkItem item = (BookmarkItem) bookmarkList.get(position);
		// Reuses the add-bookmark layout for its memo field.
		View v = LayoutInflater.from(this).inflate(R.layout.bookmark_add, null);
		EditText edit = (EditText) v.findViewById(R.id.Memo_EditText);
		edit.setText(item.memo);
		// Puts the cursor after the existing memo.
		edit.setSelection(edit.getText().length());
		new AlertDialog.Builder(getParent()).setTitle(R.string.Enter_Memo).setView(v)
				.setPositiveButton(R.string.OK, new BookmarkMemoSaveListener(this, item.id, edit, position))
				.setNegativeButton(R.string.Cancel, null).show();
		// Returning true consumes the long press, so no tap follows.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the group; at the root of its one stack, the group falls back to
		// the default behavior.
		getParent().onBackPressed();
	}
}
