package com.garmelin.ssm.live;

/**
 * Saves the current camera's frame; the result comes back to the handler as message 3.
 */
class CaptureRunnable implements Runnable {
    final LivePlayerActivity activity;

    CaptureRunnable(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.streamView.saveSnapshot();
    }
}
