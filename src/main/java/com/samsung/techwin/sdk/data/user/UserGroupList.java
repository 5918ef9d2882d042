/*
 * An ordered list of UserGroup records; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.sdk.data.user;

import java.util.ArrayList;

public class UserGroupList extends ArrayList<UserGroup> {
}
