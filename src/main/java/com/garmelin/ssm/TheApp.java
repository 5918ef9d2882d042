package com.garmelin.ssm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garmelin.ssm.bookmark.BookmarkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The application: keeps its context for the classes that have none (PrefUtil, BookmarkManager,
 * CommonUtil) and the status bar height measured by HomeActivity.
 */
public class TheApp extends Application {
	private static Context context;
	private static WeakReference<Activity> currentActivity;
	private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	// 0 until HomeActivity's StatusBarHeightTask has run; read on the GL thread.
	private static volatile int statusBarHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}

	/** Called after login: opens the bookmark database. */
	public static void initialize() {
		BookmarkManager.open();
	}

	public static synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}
}
