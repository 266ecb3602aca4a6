/*
 * Full-screen confirmation dialog on AlertDialog built from the submit_order_dialog layout, which
 * hands a tap on the sure text to an OnClickOKListener. The caller creates it, sets the listener
 * and then calls the no-argument onCreate here, which shows the dialog and only then installs its
 * view; backdrop and cancel taps just dismiss.
 */
package com.pelnemex.workshop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.workshop.R;

public class LaoBanDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private OnClickOKListener onClickOK;

	public LaoBanDialog(Context context) {
		super(context);
		this.context=context;
	}

	public void onCreate() {
		// Showing first lets AlertDialog finish building its own content, which
		// getWindow().setContentView then replaces.
		show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.submit_order_dialog, null);
		getWindow().setContentView(view);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Filling the screen in both directions turns all_window into a backdrop that dismisses on
		// tap.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		TextView mCancleTextBut = (TextView) view
				.findViewById(R.id.dialog_cancle_but_text);
		TextView mSureTextBut = (TextView) view
				.findViewById(R.id.dialog_sure_but_text);
		RelativeLayout all_window=(RelativeLayout)view.findViewById(R.id.all_window);
		RelativeLayout dialog_detail_relat=(RelativeLayout)view.findViewById(R.id.dialog_detail_relat);
		all_window.setOnClickListener(this);
		// Registered so taps on the panel end in the default case instead of passing through to
		// all_window.
		dialog_detail_relat.setOnClickListener(this);
		mCancleTextBut.setOnClickListener(this);
		mSureTextBut.setOnClickListener(this);
	}

	/**
	 * Needed before the sure text can be tapped, because onClick invokes it unchecked.
	 */
	public void setOnClickOK(OnClickOKListener onClickOK) {
		this.onClickOK = onClickOK;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_window:
			dismiss();
			break;
		case R.id.dialog_cancle_but_text:
			dismiss();
			break;
		case R.id.dialog_sure_but_text:
			dismiss();
			onClickOK.onClickOK();
			break;
		default:
			break;
		}

	}
}
