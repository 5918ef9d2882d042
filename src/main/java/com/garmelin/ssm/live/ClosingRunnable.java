package com.garmelin.ssm.live;

/**
 * Releases the player's resources, then finishes the activity.
 */
class ClosingRunnable implements Runnable {
    final LivePlayerActivity activity;

    ClosingRunnable(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.releaseResources();
        activity.finish();
    }
}
