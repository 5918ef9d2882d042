/*
 * For one site and its parent, collects UserGroupMappingUid entries in a SparseArray keyed by each
 * entry's uid.
 */
package com.samsung.techwin.sdk.data.user;

import android.util.SparseArray;

public class SiteUserGroupMapping {
	private int siteUid;
	private int parentUid;
	private final SparseArray<UserGroupMappingUid> uids = new SparseArray<UserGroupMappingUid>();

	public int getSiteUid() {
		return siteUid;
	}

	public void setSiteUid(int siteUid) {
		this.siteUid = siteUid;
	}

	public int getParentUid() {
		return parentUid;
	}

	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}

	/** Stored under the entry's uid (a device uid). */
	public void add(UserGroupMappingUid uid) {
		// A later entry with the same uid replaces the earlier one.
		uids.put(uid.getUid(), uid);
	}

	/**
	 * Returned as a raw SparseArray, so callers cast each value back.
	 */
	public SparseArray getUids() {
		return uids;
	}
}
