/*
 * Dialog button handler that sets the live player's destroyed flag and then closes that activity.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final LivePlayerActivity activity;

	ConfirmClickListener(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.destroyed = true;
		activity.closeActivity();
	}
}
