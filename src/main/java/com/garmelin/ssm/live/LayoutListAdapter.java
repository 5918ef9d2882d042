/*
 * Shows the names of the layouts SessionManager returns for the activity's layoutUid, in the
 * device-list row with its button hidden. The data is refetched inside notifyDataSetChanged, so
 * the constructor and any caller refresh the list by calling it. getUid turns a tapped position
 * into a layout uid for the click listener.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.sdk.data.layout.Layout;

import java.util.ArrayList;

/**
 * Layout rows of activity.layoutUid, reloaded from SessionManager on every notifyDataSetChanged.
 */
class LayoutListAdapter extends BaseAdapter {
	final LiveLayoutListActivity activity;
	private final LayoutInflater inflater;
	private ArrayList layouts;

	LayoutListAdapter(LiveLayoutListActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		// Loads the first list; until this call layouts is null and getCount reports 0.
		notifyDataSetChanged();
	}

	int getUid(int position) {
		return ((Layout) layouts.get(position)).getUid();
	}

	@Override
	public int getCount() {
		// A null list from SessionManager shows as an empty list.
		return layouts != null ? layouts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return layouts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.devicelist_row, null);
			// The button is hidden only when a row is first inflated; recycled rows keep it
			// hidden.
			view.findViewById(R.id.btn).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.text)).setText(((Layout) layouts.get(position)).getName());
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reads activity.layoutUid at each call, so changing it and then notifying switches the
		// list.
		layouts = SessionManager.getLayoutList(activity.layoutUid);
		super.notifyDataSetChanged();
	}
}
