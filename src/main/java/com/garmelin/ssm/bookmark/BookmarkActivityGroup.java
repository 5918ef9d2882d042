/*
 * Hosts the Bookmark tab's single stack, id 0, and exposes itself through a static field so its
 * child screens can push onto that stack.
 */
package com.garmelin.ssm.bookmark;

import android.content.Intent;
import android.os.Bundle;

import com.garmelin.ssm.common.ActivityStackGroup;

/**
 * Bookmark tab content: one stack rooted in BookmarkListActivity.
 */
public class BookmarkActivityGroup extends ActivityStackGroup {
	public static BookmarkActivityGroup instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read by BookmarkListActivity.onClick to push the delete screen onto this group.
		instance = this;
		showStack(0, new Intent(this, BookmarkListActivity.class));
	}
}
