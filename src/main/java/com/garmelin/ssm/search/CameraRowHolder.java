/*
 * Caches the thumbnail, name and action button views of one camera row so
 * CameraListAdapter.getView skips repeated findViewById lookups.
 */
package com.garmelin.ssm.search;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

// Holder
/**
 * - Holder class for devicelist_row.
 */
class CameraRowHolder {

	final CameraListAdapter adapter;
	ImageView thumbnail;
	TextView nameText;
	Button actionButton;

	CameraRowHolder(CameraListAdapter adapter) {
		this.adapter = adapter;
	}

}
