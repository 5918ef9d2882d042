package com.garmelin.ssm.util;

import android.os.SystemClock;

/** Measures the time since construction or the last reset. */
public class ElapsedTimer {
	private long start = SystemClock.elapsedRealtime();

	public void reset() {
		start = SystemClock.elapsedRealtime();
	}

	public float getElapsedSeconds() {
		return (SystemClock.elapsedRealtime() - start) / 1000f;
	}
}
