/*
 * Dialog choice callback for the player activity that only records the clicked index; reading
 * favoriteDeleteChoice and acting on it is left to the activity.
 */
package com.garmelin.ssm.live;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {

    final LivePlayerActivity activity;

    ChoiceSelectListener(LivePlayerActivity livePlayerActivity)
    {
        activity = livePlayerActivity;
    }

    /**
     * Stores the chosen item index in favoriteDeleteChoice.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        activity.favoriteDeleteChoice = which;
    }
}
