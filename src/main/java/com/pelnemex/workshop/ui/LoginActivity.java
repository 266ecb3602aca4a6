/*
 * Logs the user in by phone number and password, and stores the session details locally once the
 * server accepts them. A click on the login button runs doJudge, which checks the input and
 * network before doLoginRequest posts the credentials. The response is parsed into a UserInfo
 * result. On success, the username, token, password and avatar are written to preferences and the
 * screen closes. On any other outcome a toast is shown and the screen stays open.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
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

public class LoginActivity extends SuperActivity implements
		View.OnClickListener {
	/** 手机号 */
	@V
	private EditText et_login_phone;
	/** 密码 */
	@V
	private EditText et_login_password;
	/** 登陆按钮 */
	@V
	private Button btn_login;
	/** 注册 */
	@V
	private TextView tv_login_rsg;
	@V
	private TextView forget;
	/** 返回 */
	@V
	private ImageView img_login_back;
	
	/** 输入的手机号 */
	private String phone;
	/** 输入的密码 */
	private String psw;
	
	/**
	 * Static handle to the live login screen, set in onCreate and cleared in onDestroy.
	 */
	public static LoginActivity loginActivity; 

	/**
	 * Holds the most recent parsed login response; it is written only inside the request callback.
	 */
	private Response mUserInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		loginActivity = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so an older instance being destroyed
		// cannot null out a newer one's reference.
		if (loginActivity == this) {
			loginActivity = null;
		}
		super.onDestroy();
	}

	private void init() {

		// The @V view fields are assigned nowhere else in this class, so injection has to run
		// before the listeners below are attached.
		Injector.getInstance().inject(this);
		
		btn_login.setOnClickListener(this);
		tv_login_rsg.setOnClickListener(this);
		forget.setOnClickListener(this);
		img_login_back.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		case R.id.img_login_back:
			back();
			break;
		case R.id.tv_login_rsg:
			in = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(in, true);
			break;
		case R.id.btn_login:

			doJudge(); //校验
			
			break;
		case R.id.forget:
			in = new Intent(LoginActivity.this, ForgetActivity.class);
			startActivity(in, true);
			break;
		}
		// Every click, handled or not, is passed on to the base class after the switch.
		super.onClick(v);
	}
	private void doJudge(){
		
		// Trimming means input made only of spaces counts as empty in the checks below.
		phone = et_login_phone.getText().toString().trim();
		psw = et_login_password.getText().toString().trim();

		// The request goes ahead only when invalidateText returns false for both fields. Because
		// of the short-circuit, the password field is not checked if the phone check already
		// returned true.
		if (!invalidateText(et_login_phone, R.string.hint_phone)
				&& !invalidateText(et_login_password, R.string.hint_password)) {
			// The checks run in order: phone format first, then connectivity. Only input that
			// passes both reaches the request.
			if (!CommonUtils.isMobile(phone)) {
				NewToast.makeText(this,
						getResources().getString(R.string.toast_phone));
			} else if (!CommonUtils
					.isNetworkConnected(getApplicationContext())) {
				NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
			} else {
				doLoginRequest(phone, psw);
			}
		}
	
	}

	private void doLoginRequest(final String pho, final String pwd) {

		// The loading dialog opened here is dismissed at the start of both callbacks.
		showDialog(null);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", pho);
		params.addBodyParameter("password", pwd);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				API.login, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response body carries the session token, so only its size is logged
						Log.d("onSuccess==", String.valueOf(responseInfo.result == null ? 0 : responseInfo.result.length()));
						
						dismissLoadingDialog();
						
						try {
							// Building a JSONObject first means a malformed body raises
							// JSONException, which is caught below. Gson then reads the
							// re-serialised text.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Gson gson = new Gson();
							mUserInfo = gson.fromJson(jsonObject.toString(), Response.class);
							
							Log.d("mUserInfo", mUserInfo.getResult() + "");
							
							if(mUserInfo.isSuccess()){
								//保存信息到本地配置信息
								
								PreferenceUtil.putString(LoginActivity.this, BaseConstant.PREF_USERNAME_STRING, mUserInfo.getResult().getUSERNAME());
								// Appending "" turns a null token into the four-character string
								// "null" rather than storing null.
								PreferenceUtil.putString(LoginActivity.this, BaseConstant.PREF_TOKE_STRING, mUserInfo.getResult().getTOKEN() + "");
								PreferenceUtil.putString(LoginActivity.this, BaseConstant.PREF_PASSWORD_STRING, pwd + "");
								// A null or empty avatar stores "", overwriting any avatar saved
								// by an earlier login.
								if(mUserInfo.getResult().getHEADER_IMAGE() != null && !"".equals(mUserInfo.getResult().getHEADER_IMAGE())){
									PreferenceUtil.putString(LoginActivity.this, BaseConstant.PREF_USER_FACE_IMAGE, mUserInfo.getResult().getHEADER_IMAGE());
								}else{
									PreferenceUtil.putString(LoginActivity.this, BaseConstant.PREF_USER_FACE_IMAGE, "");
								}
								
								NewToast.makeText(getApplicationContext(), R.string.login_success);
								LoginActivity.this.back();
							}else{
								// The server's own message is shown when it reports failure.
								NewToast.makeText(getApplicationContext(), mUserInfo.getMessage());
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// Only JSON parse errors reach this branch; they get the same fixed
							// failure text as a network error.
							NewToast.makeText(getApplicationContext(), R.string.login_failure);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						dismissLoadingDialog();

						Log.d("onFailure==", msg + "");

						// The library's message is only logged; the user sees the fixed failure
						// string.
						NewToast.makeText(getApplicationContext(), R.string.login_failure);
					}
		});
	}

	/**
	 * A concrete subclass fixes the type argument, so Gson can read UserInfo from the superclass's
	 * generic signature.
	 */
	private class Response extends BaseResponse<UserInfo>{
	}
}
