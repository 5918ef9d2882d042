/*
 * Holds the values of one log-in session: uid, user group uid, lock time and session id, each
 * written through its own setter.
 */
package com.samsung.techwin.sdk.data.session;

public class SessionInfo {
	private int uid;
	private int userGroupUid;
	private int lockTime;
	private String sessionId;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserGroupUid() {
		return userGroupUid;
	}

	public void setUserGroupUid(int userGroupUid) {
		this.userGroupUid = userGroupUid;
	}

	public void setLockTime(int lockTime) {
		this.lockTime = lockTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
