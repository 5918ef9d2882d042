/*
 * On run, either shows dialog 1 and starts a login answered by LoginResultHandler when autoLogin
 * is set, or finishes the activity with result 0.
 */
package com.garmelin.ssm.common;

import com.garmelin.ssm.login.LoginManager;

class LoginRunnable implements Runnable {

    final IntroActivity activity;

    LoginRunnable(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.autoLogin) {
            activity.showDialog(1);
            LoginManager.getInstance().login(activity, new LoginResultHandler(this));
            return;
        }

        this.activity.setResult(0);
        this.activity.finish();
    }
}
