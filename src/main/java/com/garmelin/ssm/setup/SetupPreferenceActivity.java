package com.garmelin.ssm.setup;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garmelin.ssm.R;

/** The Setup tab: the transcoding setting that CommonUtil.isTranscodingOff reads. */
public class SetupPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setup_preferences);
	}
}
