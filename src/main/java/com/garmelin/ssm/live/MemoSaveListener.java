/*
 * Handles OK in the memo dialog. An empty memo shows a toast and reopens dialog 3 with the same
 * args, and otherwise the activity's snapshot is saved as a favorite.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelin.ssm.R;

class MemoSaveListener implements DialogInterface.OnClickListener {
	final LivePlayerActivity activity;
	private final EditText memoInput;
	private final Bundle args;

	MemoSaveListener(LivePlayerActivity activity, EditText memoInput,
			Bundle args) {
		this.activity = activity;
		this.memoInput = memoInput;
		this.args = args;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (memoInput.getText().toString().length() < 1) {
			Toast.makeText(activity, R.string.Enter_Memo, Toast.LENGTH_SHORT).show();
			// Removing the dialog first makes showDialog build a fresh one instead of reusing the
			// cached dialog.
			this.activity.removeDialog(3);
			this.activity.showDialog(3, args);
		} else {
			// Stays -1 when args are null or empty.
			int rowId = -1;
			if ((this.args != null) && (!this.args.isEmpty()))
				rowId = this.args.getInt("rowId");
			activity.saveFavorite(rowId, activity.snapshotBitmap,
					memoInput.getText().toString());
		}
	}
}
