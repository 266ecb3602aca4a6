/*
 * Registers a new account from a phone number, an SMS code and a password. Tapping the obtain-code
 * text starts a 60-second countdown that blocks repeat taps, then sends a GET to the SMS endpoint.
 * The reply's "result" value is kept in smsstr and sent later as sms_token. The register button
 * checks the fields and posts the account data. On success it saves username, token and password
 * to preferences, opens MainActivity, and closes both this screen and any open LoginActivity.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.BaseResponse;
import com.pelnemex.workshop.bean.UserInfo;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SuperActivity implements View.OnClickListener {

	@V
	private Button btn_reg;
	@V
	private TextView tv_reg_obtain;
	@V
	private EditText et_reg_phone, et_reg_code, et_reg_password;
	@V
	private Button btn_fragment_left;
	@V
	private ImageView img_fragment_title;
	@V
	private TextView txt_fragment_title;
	private String phone, code, psw;
	private TimeCount mTimeCount;
	private Response mUserInfo;
	/**
	 * Filled in from the SMS reply. It stays empty if no code was requested, or if the reply had
	 * no "result" field.
	 */
	private String smsstr = "";
	public View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter_with_logo, 0, R.layout.activity_reg);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		init();
	}

	private void init() {
		Injector.getInstance().inject(this);
		img_fragment_title.setVisibility(View.GONE);
		txt_fragment_title.setVisibility(View.VISIBLE);
		txt_fragment_title.setText(getResources().getString(R.string.rsg));
		txt_fragment_title.setTextColor(getResources().getColor(R.color.black));
		btn_fragment_left.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		tv_reg_obtain.setOnClickListener(this);
		// Counts down 60 seconds in 1-second ticks; each tick relabels the obtain-code text.
		mTimeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read and trimmed on every click, so reqSMS and reqReg see the
		// latest text.
		phone = et_reg_phone.getText().toString().trim();
		code = et_reg_code.getText().toString().trim();
		psw = et_reg_password.getText().toString().trim();

		switch (v.getId()) {
		case R.id.tv_reg_obtain:// 点击获得验证码
			if (!CommonUtils.isMobile(phone)) {
				NewToast.makeText(RegisterActivity.this, getResources()
						.getString(R.string.toast_phone));
				return;
			}
			// The countdown starts before the request goes out. reqSMS cancels it again if there
			// is no network or the request fails.
			mTimeCount.start();
			reqSMS();
			break;
		case R.id.btn_reg:// 点击注册
			if (!CommonUtils.isMobile(phone)) {
				NewToast.makeText(RegisterActivity.this, getResources()
						.getString(R.string.toast_phone));
				return;
			}
			if ("".equals(CommonUtils.isNull(code))) {
				NewToast.makeText(RegisterActivity.this, getResources()
						.getString(R.string.toast_code));
				return;
			}
			if ("".equals(CommonUtils.isNull(psw))) {
				NewToast.makeText(RegisterActivity.this, getResources()
						.getString(R.string.toast_psw));
				return;
			}
			reqReg();
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context);
			back();
			break;
		default:
			break;
		}
		// Runs only when no validation check returned early above.
		super.onClick(v);
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_reg_obtain.setText(getResources().getString(R.string.tv_obtain));
			tv_reg_obtain.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_reg_obtain.setClickable(false);
			// Integer division truncates, so 59,999 ms remaining shows as 59 seconds.
			tv_reg_obtain.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 请求验证码
	private void reqSMS() {
		HttpUtils http = new HttpUtils();
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
			// The countdown was already started by onClick. Cancelling it and calling onFinish by
			// hand restores the obtain-code label and makes it clickable, so the user can retry at
			// once.
			mTimeCount.cancel();
			mTimeCount.onFinish();
		} else {
			http.send(
					HttpRequest.HttpMethod.GET,
					API.sms + "?" + "username=" + phone + "&type=1",
					new RequestCallBack<String>() {
						// 获取服务器返回过来的数据
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								// optString gives an empty string when "result" is absent.
								// getString on the next line throws when "message" is absent, and
								// the catch below handles that.
								smsstr = object.optString("result");
								NewToast.makeText(getApplicationContext(),
										object.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							NewToast.makeText(getApplicationContext(), "fail" + msg);
							mTimeCount.cancel();
							mTimeCount.onFinish();
						}
					});
		}
	}

	private void reqReg() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("username", phone);
		param.addBodyParameter("password", psw);
		// smsstr comes from the earlier SMS reply, and validate is the code the user typed. Both
		// go to the server together.
		param.addBodyParameter("sms_token", smsstr);
		param.addBodyParameter("validate", code);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, API.reg, param,
				new RequestCallBack<String>() {

					// 获取服务器返回过来的数据
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 这里成功了返回数据，是string类型，
						Log.d("onSuccess==", responseInfo + "");
						// A Gson parse failure, or a null result on a success reply, lands in the
						// catch below, and the user stays on this screen.
						try {
							Gson gson = new Gson();
							mUserInfo = gson.fromJson(responseInfo.result,
									Response.class);
							NewToast.makeText(getApplicationContext(),
									mUserInfo.getMessage());
							if (mUserInfo.isSuccess()) {
								CommonUtils.hide(context);
								tv_reg_obtain.setText(getResources().getString(
										R.string.tv_obtain));
								tv_reg_obtain.setClickable(true);
								// Username, token and password are saved under the same preference
								// keys used to send the token in other requests. The `+ ""` turns
								// the token value into a string.
								PreferenceUtil.putString(
										RegisterActivity.this,
										BaseConstant.PREF_USERNAME_STRING,
										mUserInfo.getResult()
												.getUSERNAME());
								PreferenceUtil.putString(
										RegisterActivity.this,
										BaseConstant.PREF_TOKE_STRING,
										mUserInfo.getResult()
												.getTOKEN() + "");
								PreferenceUtil.putString(
										RegisterActivity.this,
										BaseConstant.PREF_PASSWORD_STRING,
										psw + "");
								Intent in = new Intent(RegisterActivity.this,
										MainActivity.class);
								startActivity(in, true);
								// LoginActivity exposes a static reference to itself; finishing it
								// here removes the login screen from the back stack after
								// registration succeeds.
								if (LoginActivity.loginActivity != null) {
									LoginActivity.loginActivity.finish();
								}
								finish();
							}
						} catch (Exception e) {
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
		// Cancelling the timer stops later ticks from updating views after the activity is
		// destroyed.
		mTimeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Binds the response's generic type to UserInfo, so Gson can build getResult() as a UserInfo.
	 */
	private class Response extends BaseResponse<UserInfo> {

	}
}
