/*
 * Handles a tap on a preset row. It hides the preset list, refreshes the buttons for standalone
 * mode, and sends that row's preset number to the current camera.
 */
package com.garmelin.ssm.live;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.settings.PlaybackSettings;

class PresetItemClickListener implements AdapterView.OnItemClickListener {
	final LivePlayerActivity activity;

	PresetItemClickListener(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.setPresetListVisible(false);
		activity.updateButtonStates(activity.streamView.getStandAlong() >= 0);
		// The same index reads cameraItems and cameraList, so both must follow the stream view's
		// camera order.
		int curCamIndex = this.activity.streamView.getCurCamIndex();
		int cameraUid = this.activity.streamView.getChannel(curCamIndex);
		int deviceUid = ((PlaybackSettings) this.activity.cameraItems
				.get(curCamIndex)).getDeviceUid();
		int preset = this.activity.presetAdapter.getPresetNumber(position);
		activity.apiClient.sendPresetCommand(
				(CameraChannel) this.activity.cameraList.get(curCamIndex),
				deviceUid, cameraUid, preset);
	}
}
