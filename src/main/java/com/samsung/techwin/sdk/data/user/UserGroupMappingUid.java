/*
 * One entry under a site mapping: its uid, which SiteUserGroupMapping keys it by, a parent uid and
 * an int type.
 */
package com.samsung.techwin.sdk.data.user;

public class UserGroupMappingUid {
	private int uid;
	private int parentUid;
	private int type;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
