/*
 * Posted on resume to restart live streaming. When there is no network, it sends message 24 with
 * arg1 2 to the activity's handler instead.
 */
package com.garmelin.ssm.live;

import android.os.Message;
import android.util.Log;

import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.model.SiteInfo;

class ResumeRunnable implements Runnable {
	final LivePlayerActivity activity;

	ResumeRunnable(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Log.i("LivePlayerActivity", "[onResume] LiveGLStreamView post");
		if (!CommonUtil.isNetworkConnected(this.activity)) {
			Log.e("LivePlayerActivity", "Network Disconnect!!");
			Message msg = activity.messageHandler.obtainMessage();
			msg.what = 24;
			msg.arg1 = 2;
			activity.messageHandler.sendMessage(msg);
		} else {
			SiteInfo siteInfo = SessionManager.getSiteInfo();
			// Without site info the previous camera state map is kept.
			if (siteInfo != null)
				activity.cameraStateMap = siteInfo.getCameraInfo();

			// The state map is updated first because updateChannelStates reads it, and initStream
			// runs before openAll.
			activity.refreshButtonStates();
			activity.streamView.loadFavoriteChannels(activity.serverInfo.id);
			activity.streamView.updateChannelStates(activity.playType, activity.cameraStateMap);
			activity.streamView.initStream();
			activity.streamView.openAll();
		}
	}
}
