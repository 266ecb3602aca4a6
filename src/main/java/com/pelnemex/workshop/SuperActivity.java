package com.pelnemex.workshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.view.BaseView;

/**
 * Base of every screen: the side menu, one loading dialog, the click listener the screens register
 * themselves as, and the helpers the forms share. Each screen is kept by ExitManager while it lives.
 */
public class SuperActivity extends SlidingFragmentActivity implements View.OnClickListener {

	public SlidingMenu menu;
	protected Context context;
	protected String tag;
	protected BaseView baseView = new BaseView();
	private ProgressDialog loadingDialog;
	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		tag = getClass().getSimpleName();
		// Added here and removed in onDestroy, so the list holds the screens that have not yet
		// been destroyed.
		ExitManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the screen goes, since a dialog left showing on a destroyed screen
		// leaks its window.
		dismissLoadingDialog();
		ExitManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/** Shows the loading dialog with the given message, or a default one for null. */
	public void showDialog(String msg) {
		// One dialog per screen, made on first use and reused. It is not cancelable, so the back
		// key cannot close it while a request runs.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.setMessage(msg == null ? "加载中…" : msg);
		loadingDialog.show();
	}

	public void showLoadingDialog() {
		showDialog(null);
	}

	public void dismissLoadingDialog() {
		// Does nothing when no dialog was ever made or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void back() {
		finish();
	}

	/** Starts the screen, sliding it in when animated is true. */
	public void startActivity(Intent intent, boolean animated) {
		startActivity(intent);
		if (animated) {
			// Must come right after startActivity to apply to that transition.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/** True, with a toast of the given string, when the field is empty. */
	public boolean invalidateText(EditText editText, int msgRes) {
		// The text is trimmed, so a field holding only spaces counts as empty.
		if (getText(editText).length() == 0) {
			NewToast.makeText(this, msgRes);
			return true;
		}
		return false;
	}

	public String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public DisplayImageOptions getDisplayOption() {
		// Built once per screen and shared by its adapters. Images are cached in memory and on
		// disk.
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.build();
		}
		return displayOptions;
	}
}
