package com.pelnemex.workshop;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the main screen's fragments: mSuperActivity is the screen they are attached to.
 */
public class BaseFragment extends Fragment {

	protected SuperActivity mSuperActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to a screen that does not extend
		// SuperActivity.
		mSuperActivity = (SuperActivity) activity;
	}
}
