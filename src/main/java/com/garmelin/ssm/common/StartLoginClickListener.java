/*
 * An IntroActivity dialog button listener that calls scheduleStart with zero delay, the same call
 * StartLoginCancelListener makes on cancel.
 */
package com.garmelin.ssm.common;

import android.content.DialogInterface;

class StartLoginClickListener implements DialogInterface.OnClickListener {

    final IntroActivity activity;

    StartLoginClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button restarts immediately by passing zero delay.
        this.activity.scheduleStart(0L);
    }
}
