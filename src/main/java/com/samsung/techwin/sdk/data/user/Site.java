/*
 * One site: its uid, its name and its parent's uid, each written through its own setter.
 */
package com.samsung.techwin.sdk.data.user;

public class Site {
	private int uid;
	private int parentUid;
	private String name;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
