/*
 * Shows three service tiles, and each one starts LaoRenActivity with a "type" extra set to the
 * chatting, shopping or cleaning string. LaoRenActivity compares that same text with its own
 * resources to choose the order type, so both screens rely on these strings matching.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;

public class LaoRenListActivity extends SuperActivity {
	
	@V
	private ImageView img_login_back;
	
	@V
	RelativeLayout laoren_liaotian,laoren_maicai,laoren_dashao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laoren_list);
		init();

	}
	private void init(){
		Injector.getInstance().inject(this);
		laoren_liaotian.setOnClickListener(this);
		laoren_maicai.setOnClickListener(this);
		laoren_dashao.setOnClickListener(this);
		img_login_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_login_back:
				back();
				break;
			case R.id.laoren_liaotian:
				toLaoRen(getResources().getString(R.string.chatting));
				break;
			case R.id.laoren_maicai:
				toLaoRen(getResources().getString(R.string.shopping));
				break;
			case R.id.laoren_dashao:
				toLaoRen(getResources().getString(R.string.cleaning));
				break;
			default:
				break;
		}
	}
	/**
	 * Passes the display string itself, not a code, so changing these resources changes what
	 * LaoRenActivity receives and compares.
	 */
	private void toLaoRen(String sType){
		Intent intentLaoke = new Intent(LaoRenListActivity.this,
				LaoRenActivity.class);
		intentLaoke.putExtra("type", sType);
		startActivity(intentLaoke);
	}
}
