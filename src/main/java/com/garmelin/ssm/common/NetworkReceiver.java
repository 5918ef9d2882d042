/*
 * Turns connectivity broadcasts into messages for a Handler: each real broadcast sends what from
 * setTarget with arg1 2, arg2 0 and no object. Until setTarget is called, broadcasts are dropped
 * and what is 0.
 */
package com.garmelin.ssm.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {
	
    private Handler handler;
	private int what;

	public void setTarget(Handler target, int what) {
        this.handler = target;
        this.what = what;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "[onReceive] ##### onReceive ##### ");

        // True when the receiver is just being handed the current sticky value at registration
        // rather than a new change, so that replay is not forwarded.
        boolean fakeEvent = isInitialStickyBroadcast();
        if (fakeEvent) {
            Log.i(getClass().getSimpleName(), "[onReceive] isSticky " + fakeEvent);
        }
        else {
            sendResult(what, 2, 0, null);
        }
    }
    
    private void sendResult(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
