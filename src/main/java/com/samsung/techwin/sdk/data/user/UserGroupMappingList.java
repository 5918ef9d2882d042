package com.samsung.techwin.sdk.data.user;

import java.util.ArrayList;

public class UserGroupMappingList extends ArrayList<UserGroupMapping> {

	/** The server sends the mapping of the logged-in user group only: the first entry. */
	public UserGroupMapping getMapping() {
		return isEmpty() ? null : get(0);
	}
}
