/*
 * One user group: a uid and a permission value, both plain ints.
 */
package com.samsung.techwin.sdk.data.user;

public class UserGroup {
	private int uid;
	private int permission;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
