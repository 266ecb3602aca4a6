/*
 * Resets a password through an SMS code. Tapping the code button starts a 60-second countdown that
 * keeps the button disabled and asks API.sms for a code of type 2; the server's result string is
 * kept in smsstr. Submitting validates the phone, code and new password, then posts them to
 * API.forgetPwd with smsstr as sms_token. The screen closes only when the reply message equals the
 * exact success text, and the timer is cancelled in onDestroy.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.NewToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends SuperActivity implements View.OnClickListener{

	public View rootView;
	@V
	private TextView txt_fragment_title;
	@V
	private EditText et_reg_phone, et_reg_code, et_reg_password;
	@V
	private Button btn_fragment_left, btn_reg;
	@V
	private ImageView img_fragment_title;
	@V
	private TextView tv_reg_obtain;
	private TimeCount mTimeCount;
	private String phone, code, psw;
	/**
	 * Token from the SMS reply; it stays empty until a code request succeeds, and forgetPwd sends
	 * whatever it holds.
	 */
	private String smsstr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter_with_logo, 0,R.layout.activity_forget);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		init();
	}
	private void init() {
		Injector.getInstance().inject(this);
		btn_reg.setText(getResources().getString(R.string.over));
		img_fragment_title.setVisibility(View.GONE);
		txt_fragment_title.setVisibility(View.VISIBLE);
		txt_fragment_title.setText(getResources().getString(R.string.forget));
		txt_fragment_title.setTextColor(getResources().getColor(R.color.black));
		btn_fragment_left.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		tv_reg_obtain.setOnClickListener(this);
		// 60000 ms in total with a 1000 ms tick, so the button counts down from 59 seconds.
		mTimeCount = new TimeCount(60000, 1000);
	}
	
	@Override
	public void onClick(View v) {
		// All three fields are read on every click, so reqSMS and forgetPwd use the text as it is
		// at the moment of the tap.
		phone = et_reg_phone.getText().toString().trim();
		code = et_reg_code.getText().toString().trim();
		psw = et_reg_password.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			CommonUtils.hide(context);
			back();
			break;
		case R.id.tv_reg_obtain:
			reqSMS();
			break;
		case R.id.btn_reg:
			// Validation stops at the first problem: phone format, then empty code, then empty
			// password.
			if(!CommonUtils.isMobile(phone)){
				NewToast.makeText(this,getResources().getString(R.string.toast_phone));
				return;
			}
			if("".equals(CommonUtils.isNull(code))){
				NewToast.makeText(this,getResources().getString(R.string.toast_code));
				return;
			}
			if("".equals(CommonUtils.isNull(psw))){
				NewToast.makeText(this,getResources().getString(R.string.toast_psw));
				return;
			}
			forgetPwd();
			break;
		}
		// The base class's click handling runs after the switch, including after back().
		super.onClick(v);
	}
	
	private void reqSMS() {
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
		} else {
			// The countdown starts before the request, so the button is disabled while the request
			// is in flight.
			mTimeCount.start();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username", phone);
			params.addQueryStringParameter("type", "2");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, API.sms, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						if(object.getBoolean("success")){
							smsstr = object.getString("result");
							tv_reg_obtain.setText(getResources().getString(R.string.tv_obtain));
							tv_reg_obtain.setClickable(true);
						}
						// The server's message is shown whether or not success is true, and a JSON
						// error is only printed.
						NewToast.makeText(getApplicationContext(), object.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					NewToast.makeText(getApplicationContext(), "fail" + msg);
					// CountDownTimer.cancel does not call onFinish, so it is called here to
					// restore the button text and make it clickable again.
					mTimeCount.cancel();
					mTimeCount.onFinish();
				}
			});
		}
	}

	private void forgetPwd() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("username", phone);
		param.addBodyParameter("password", psw);
		param.addBodyParameter("sms_token", smsstr);
		param.addBodyParameter("validate", code);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, API.forgetPwd, param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("onSuccess==", responseInfo + "");
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					NewToast.makeText(getApplicationContext(), object.getString("message"));
					// Closing depends on an exact match of the message text; any other message
					// keeps the screen open, even when the HTTP request succeeded.
					if("密码修改成功".equals(object.getString("message"))){
						CommonUtils.hide(context);
						back();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("onFailure==", msg + "");
				NewToast.makeText(getApplicationContext(), "fail" + msg);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticks so they do not keep updating the text view after the activity is
		// destroyed.
		mTimeCount.cancel();
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_reg_obtain.setClickable(false);
			// Integer division truncates, so 59999 ms left shows as 59.
			tv_reg_obtain.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_reg_obtain.setText(getResources().getString(R.string.tv_obtain));
			tv_reg_obtain.setClickable(true);
		}
	}

}
