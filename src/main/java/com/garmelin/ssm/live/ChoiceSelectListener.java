package com.garmelin.ssm.live;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {

    final LivePlayerActivity activity;

    ChoiceSelectListener(LivePlayerActivity livePlayerActivity)
    {
        activity = livePlayerActivity;
    }

    /**
     * Stores the chosen item index in unusedCount.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        activity.unusedCount = which;
    }
}
