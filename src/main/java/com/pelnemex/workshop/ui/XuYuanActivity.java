/*
 * Collects a text entry, a name and a phone number on the activity_custommade layout, checks them
 * in order, and after the user confirms in a LaoBanDialog submits them as a RequestOrder through
 * API.submitOrder. onClick reads the inputs into content, name and phone. The dialog's OK callback
 * later reads those same fields, so they carry the values across the confirmation step.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;

public class XuYuanActivity extends SuperActivity implements
		OnClickListener{
	@V private TextView title;
	@V private ImageView img_login_back;
	@V private LinearLayout ll_xuyuan;
	@V private TextView cancelTextView , sureTextView;
	@V private RelativeLayout rl_price;
	@V private EditText maoshu , nameEditText , phoneEditText;
	/**
	 * Filled from the inputs on each confirm tap and read again by the dialog's OK callback when
	 * the order is built.
	 */
	private String content;
	private String name;
	private String phone;
	private LaoBanDialog dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custommade);
		init();
	}
	
	private void init(){
		// The listener and layout calls below use the view fields, so this inject call must run
		// before them.
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		ll_xuyuan.setBackgroundResource(R.drawable.xuyuan);
		// The shared layout's price row is hidden on this screen.
		rl_price.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.xuyuan));
		title.setTextColor(getResources().getColor(R.color.white));
		maoshu.setHint(getResources().getString(R.string.hint_xuyuancontent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			CommonUtils.hide(this);
			back();
			break;
		case R.id.cancelTextView:
			CommonUtils.hide(this);
			back();
			break;
		case R.id.sureTextView:
			content = maoshu.getText().toString().trim();
			name = nameEditText.getText().toString().trim();
			phone = phoneEditText.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast shows: missing
			// text, then missing name, then a phone that CommonUtils.isMobile rejects.
			if ("".equals(CommonUtils.isNull(content))) {
				NewToast.makeText(getApplicationContext(),getResources().getString(R.string.toast_yuanwang));
			} else if ("".equals(CommonUtils.isNull(name))) {
				NewToast.makeText(getApplicationContext(),getResources().getString(R.string.toast_name));
			} else if(!CommonUtils.isMobile(phone)){
				NewToast.makeText(getApplicationContext(), getResources().getString(R.string.toast_phone));
			}else{
				showConfirmDialog();
			}
			break;
		}
	}
	
	private void showConfirmDialog() {
		dlg = new LaoBanDialog(this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {

				@Override
				public void onClickOK() {
					dlg.dismiss();
					RequestOrder order = new RequestOrder();
					order.ORDER_TYPE = "XYHZ";
					order.contactor_person = name;
					order.contactor_phone = phone;
					order.remark = content;					
					API.submitOrder(order, XuYuanActivity.this);
				}
			});
		}
	}
}
