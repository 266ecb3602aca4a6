/*
 * Changes the logged-in user's password. It checks the three fields in turn, then the stored token
 * and the network, and then posts old, new and repeated passwords with the token. A success flag
 * in the JSON reply decides whether the screen closes. Any other outcome leaves the screen open
 * with a toast.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends SuperActivity {

	@V
	private Button mod_pwd_titlebar_left_btn;
	@V
	private Button mod_sure_but;
	@V
	private EditText new_pwd_edit;
	@V
	private EditText new_pwd_too_edit;
	@V
	private EditText old_pwd_edit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		Injector.getInstance().inject(this);
		// No listener interface is declared here; these calls rely on the onClick this class
		// overrides from SuperActivity.
		mod_pwd_titlebar_left_btn.setOnClickListener(this);
		mod_sure_but.setOnClickListener(this);
	}

	/**
	 * Unlike the login screen, clicks are not passed on to the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mod_pwd_titlebar_left_btn:

			this.back();

			break;
			
		case R.id.mod_sure_but:
			
			doJudge();
			
			break;
		}

	}
	
	private void doJudge(){
		// All three fields must pass invalidateText; evaluation stops at the first that returns
		// true.
		if (!invalidateText(old_pwd_edit, R.string.please_info_old_pwd)
				&& !invalidateText(new_pwd_edit, R.string.please_info_new_pwd)
				&& !invalidateText(new_pwd_too_edit, R.string.please_info_new_pwd_too)) {
			 
			// The comparison is exact and case-sensitive: "abc" and "ABC" count as different.
			if(!getText(new_pwd_edit).equals(getText(new_pwd_too_edit))){
				
				NewToast.makeText(getApplicationContext(), R.string.new_pwd_is_not_the_same);
				
			}else if(PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING) == null || "".equals(PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING))){
				
				// A null or empty stored token means no login has saved one, so no request is
				// sent.
				NewToast.makeText(getApplicationContext(), R.string.please_login_first);
				
			}else if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
				NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
			} else {
				doRequest();
			}
		}
	}
	
	/**
	 * 修改密码请求
	 */
	private void doRequest(){
		
		showDialog(null);
		
		RequestParams params = new RequestParams();
		// The token read here is the one LoginActivity stores on a successful login.
		params.addBodyParameter("token", PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING));
		params.addBodyParameter("old_password", getText(old_pwd_edit));
		params.addBodyParameter("new_password", getText(new_pwd_edit));
		// The repeated password is sent as well, although it already matched locally.
		params.addBodyParameter("re_password", getText(new_pwd_too_edit));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				API.modfiyPwd, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						dismissLoadingDialog();
						
						Log.d("onSuccess==", responseInfo.result);
						
						try {
							JSONObject jsonObject  = new JSONObject(responseInfo.result);
							// getBoolean throws JSONException if "success" is missing or not a
							// boolean, which leads to the failure toast below.
							boolean success = jsonObject.getBoolean("success");
							if(success){
								NewToast.makeText(getApplicationContext(), R.string.pwd_mogify_success);
								ModifyPasswordActivity.this.back();
							}else{
								NewToast.makeText(getApplicationContext(), R.string.pwd_mogify_failure);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NewToast.makeText(getApplicationContext(), R.string.pwd_mogify_failure);
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						dismissLoadingDialog();
						
						Log.d("onFailure==", msg);
						
						// Here the library's error message is shown to the user directly.
						NewToast.makeText(getApplicationContext(), msg);
						
					}
		});
		
	}
}
