/*
 * Tracks the app's live activities through lifecycle callbacks. Each created activity is added and
 * each destroyed one removed, so the list holds those not yet destroyed. exit finishes them all
 * and ends the process. Only the created and destroyed callbacks do any work.
 */
package com.garsavel.mobile.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities (HiApplication registers it) so that exit can finish them all
 * and end the process.
 */
public class ExitApplication implements Application.ActivityLifecycleCallbacks {

	/**
	 * One eager instance, which HiApplication registers and callers reach through getInstance.
	 */
	private static final ExitApplication instance = new ExitApplication();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void exit() {
		// Iterates over a copy, so a removal triggered while finishing can't disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The same activity added twice would appear twice; remove drops only one entry per call.
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
