/*
 * Full-screen confirmation dialog on AlertDialog that inflates submit_buytime_dialog and forwards
 * a tap on its sure text to an OnClickOKListener. Callers construct it, set the listener and call
 * the no-argument onCreate here, which shows the dialog before installing its view; the backdrop
 * and cancel text only dismiss it.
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

public class BuyTimeDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private OnClickOKListener onClickOK;

	public BuyTimeDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * show() runs first so the AlertDialog has built its own content before
	 * getWindow().setContentView replaces it.
	 */
	public void onCreate() {
		show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.submit_buytime_dialog, null);
		getWindow().setContentView(view);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// MATCH_PARENT both ways makes the window cover the screen, so all_window acts as a
		// tappable backdrop.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		TextView mCancleTextBut = (TextView) view
				.findViewById(R.id.dialog_cancle_but_text);
		TextView mSureTextBut = (TextView) view
				.findViewById(R.id.dialog_sure_but_text);
		RelativeLayout all_window = (RelativeLayout) view
				.findViewById(R.id.all_window);
		RelativeLayout dialog_detail_relat = (RelativeLayout) view
				.findViewById(R.id.dialog_detail_relat);
		all_window.setOnClickListener(this);
		// The detail panel takes clicks only so they fall to the default case and do not reach
		// all_window behind it.
		dialog_detail_relat.setOnClickListener(this);
		mCancleTextBut.setOnClickListener(this);
		mSureTextBut.setOnClickListener(this);
	}

	/**
	 * Must be set before the sure text is tapped, since onClick calls it without a null check.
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
