package com.samsung.techwin.sdk.model;

import android.util.SparseArray;

public class PresetListResponse {
	private final SparseArray map = new SparseArray();

	/** preset number to a ChannelInfo (uid = number, name). */
	public SparseArray getPresetList() {
		return map;
	}
}
