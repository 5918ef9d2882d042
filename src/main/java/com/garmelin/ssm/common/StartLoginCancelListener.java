/*
 * When the dialog is cancelled, calls the activity's scheduleStart with 0.
 */
package com.garmelin.ssm.common;

import android.content.DialogInterface;

class StartLoginCancelListener implements DialogInterface.OnCancelListener {

    final IntroActivity activity;

    StartLoginCancelListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.scheduleStart(0L);
    }
}
