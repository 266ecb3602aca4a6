/*
 * Order form screen. Tapping OK collects the four text inputs, marks the shared App state as a
 * time purchase and hands the values to ConfirmOrderActivity through Intent extras.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnemex.workshop.App;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.view.TabHeadView;

public class AddOrderActivity extends SuperActivity implements
		View.OnClickListener {
	@V
	private TabHeadView bv_addorder_back;
	private String content;
	@V
	private EditText et_addorder_content, et_addorder_name,
			et_addorder_idnumber, et_addorder_phone;
	private String name;
	private String idnumber;
	private String phone;
	
	@V
	private Button btn_addorder_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder);
		init();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch adds the OK-button behaviour.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_addorder_ok:
			// Fields are read and trimmed, then confirmed and sent by ConfirmOrderActivity.
			content = et_addorder_content.getText().toString().trim();
			name = et_addorder_name.getText().toString().trim();
			idnumber = et_addorder_idnumber.getText().toString().trim();
			phone = et_addorder_phone.getText().toString().trim();
			// The order type goes on the App singleton rather than into the Intent, so it stays
			// set after this screen closes.
			App.getInstance().type = BaseConstant.BUYTIME;
			Intent in = new Intent(this, ConfirmOrderActivity.class);
			in.putExtra("content", content);
			in.putExtra("name", name);
			in.putExtra("idnumber", idnumber);
			in.putExtra("phone", phone);
			startActivity(in, true);
			break;

		default:
			break;
		}
	}
	
	private void init(){
		Injector.getInstance().inject(this);
		// The header's left button is restyled as a back arrow with its own listener, and the
		// right button is hidden, so the shared header view shows only a back control here.
		bv_addorder_back.getLeftButton().setBackgroundResource(
				R.drawable.btn_back1_normal);
		bv_addorder_back.getRightButton().setVisibility(View.GONE);
		bv_addorder_back.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						back();
					}
				});
		btn_addorder_ok.setOnClickListener(this);
	}
}
