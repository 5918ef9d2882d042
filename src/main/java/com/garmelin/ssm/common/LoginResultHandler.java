/*
 * Handles the login reply for a LoginRunnable's activity. It removes dialog 1 and then finishes
 * the activity. On result code 0 it first opens HomeActivity and sets result 1; any other code
 * sets result 2.
 */
package com.garmelin.ssm.common;

import android.content.Intent;

import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;

class LoginResultHandler implements HttpResultListener {

    final LoginRunnable task;

    LoginResultHandler(LoginRunnable task) {
        this.task = task;
    }

    @Override
    public void onHttpResult(int requestType, int resultCode, HttpResponse response) {
        // Dialog 1 is the one LoginRunnable showed before starting the login.
        this.task.activity.removeDialog(1);
        if(resultCode == 0) {
            this.task.activity.startActivity(new Intent(this.task.activity, HomeActivity.class));
            this.task.activity.setResult(1);
            this.task.activity.finish();
        }
        else {
            this.task.activity.setResult(2);
            this.task.activity.finish();
        }
    }
}
