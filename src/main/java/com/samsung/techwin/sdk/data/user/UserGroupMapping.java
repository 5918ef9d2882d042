/*
 * Holds one SiteUserGroupMapping per site uid; adding a second mapping with the same site uid
 * replaces the first.
 */
package com.samsung.techwin.sdk.data.user;

import android.util.SparseArray;

public class UserGroupMapping {
	private final SparseArray<SiteUserGroupMapping> siteMappings = new SparseArray<SiteUserGroupMapping>();

	/** Stored under its site uid. */
	public void add(SiteUserGroupMapping mapping) {
		siteMappings.put(mapping.getSiteUid(), mapping);
	}

	public SparseArray getSiteMappings() {
		return siteMappings;
	}
}
