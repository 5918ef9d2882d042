/*
 * Calls the view's handleVideo about every 66 ms, sleeping for whatever remains of that period,
 * until the view is exiting or its streamThread is cleared. started marks the loop as running.
 */
package com.garmelin.ssm.common;

import android.util.Log;

class PlayLoop implements Runnable {
	final AbstractGLStreamView view;
	
	PlayLoop (AbstractGLStreamView view) {
		this.view = view;
	}
	
	@Override
	public void run () {
		view.started = true;
		while (!view.exiting && view.streamThread != null) {
			try {
				long time = System.currentTimeMillis();
				view.handleVideo (null);
				time = 66 - (System.currentTimeMillis () - time);
				if (time < 0) {
					time = 0;
				}
				
				Thread.sleep (time);
			} catch (Exception e) {
				// Any exception, including an interrupted sleep, is logged and the loop goes on.
				Log.e ("AbstractGLStreamView", "[startPlay] Exception : " + e);
			}
		}
		view.started = false;
	}
}
