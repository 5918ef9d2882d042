package com.samsung.techwin.sdk.model;

import android.util.SparseArray;

public class CameraDetail {
	private final SparseArray map = new SparseArray();

	/** video profile uid to StreamInfo. */
	public SparseArray getProfileInfo() {
		return map;
	}
}
