/*
 * Wraps one map created with the object; getCameraInfo returns that map itself, for filling and
 * for reading.
 */
package com.samsung.techwin.sdk.model;

import android.util.SparseArray;

public class SiteInfo {
	private final SparseArray map = new SparseArray();

	/** camera uid to CameraState. */
	public SparseArray getCameraInfo() {
		return map;
	}
}
