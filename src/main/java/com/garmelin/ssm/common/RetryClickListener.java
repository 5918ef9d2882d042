package com.garmelin.ssm.common;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final IntroActivity activity;

    RetryClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button restarts immediately by passing zero delay.
        this.activity.scheduleStart(0L);
    }
}
