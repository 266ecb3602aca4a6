/*
 * Holds one process-wide list of screens: each screen adds itself when created and removes itself
 * when destroyed, and exit finishes every screen still listed.
 */
package com.pelnemex.workshop;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live screens, so that leaving the app finishes them all.
 */
public class ExitManager {

	private static final ExitManager INSTANCE = new ExitManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Walks a copy, so removeActivity calls cannot change the list while it is being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
