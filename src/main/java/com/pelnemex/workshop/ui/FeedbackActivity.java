/*
 * Sends the user's feedback text to API.feedback with the stored token. Before sending, it checks
 * that the text is non-empty and that a token, username and password are all saved; otherwise it
 * opens LoginActivity. When the server answers with resCode 1, doLoginRequest logs in again with
 * the saved username and password, stores the new token and calls submit once more. The loading
 * dialog stays open through that sequence. Any other failure only shows the server's message.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.bean.UserInfo;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SuperActivity {
	
	private static RequestOrder requestOrder;
	private String feedback;
	@V
	private EditText feedback_order_remarksEditText;
	@V
	private TextView feedback_order_commitOrderTextView;
	@V
	private Button feedback_order_titlebar_left_btn;
	/**
	 * Static and therefore shared across instances; it holds the most recent login response parsed
	 * in doLoginRequest.
	 */
	private static Response mUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Injector.getInstance().inject(this);
		feedback_order_titlebar_left_btn.setOnClickListener(this);
		feedback_order_commitOrderTextView.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.feedback_order_titlebar_left_btn:
				back();
				break;
			case R.id.feedback_order_commitOrderTextView:
				feedback = feedback_order_remarksEditText.getText().toString().trim();
				// The checks run in order: empty feedback, then any missing saved credential, then
				// network state, so the user sees only the first problem.
				if ("".equals(CommonUtils.isNull(feedback))) {
					NewToast.makeText(getApplicationContext(), getResources().getString(R.string.toast_feedback));
				} else if("".equals(CommonUtils.isNull(PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING)))||
					   "".equals(CommonUtils.isNull(PreferenceUtil.getString(this, BaseConstant.PREF_USERNAME_STRING)))||
					   "".equals(CommonUtils.isNull(PreferenceUtil.getString(this, BaseConstant.PREF_PASSWORD_STRING)))){
					Intent in = new Intent(this,LoginActivity.class);
					startActivity(in,true);
				} else {
					if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
						NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
					} else {
						submit();
					}
				}
				break;
			default:
				break;
		}
	}

	private void submit() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("QUESTION", feedback);
		params.addBodyParameter("token", PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING));
		showDialog(null);
		// The dialog shown above is dismissed in every branch except resCode 1, where it stays up
		// while the re-login runs.
		http.send(HttpRequest.HttpMethod.POST, API.feedback, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					boolean success = object.optBoolean("success");
					String msg = object.optString("message");
					int code = object.optInt("resCode");
					if(success){
						NewToast.makeText(getApplicationContext(), msg);
						dismissLoadingDialog();
						back();
					}else{
						// resCode 1 starts a silent re-login with the saved credentials, and
						// success there resubmits the text still held in the feedback field.
						if(1==code){
							doLoginRequest(PreferenceUtil.getString(FeedbackActivity.this, BaseConstant.PREF_USERNAME_STRING),PreferenceUtil.getString(FeedbackActivity.this, BaseConstant.PREF_PASSWORD_STRING));
						}else{
							NewToast.makeText(getApplicationContext(), msg);
							dismissLoadingDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NewToast.makeText(getApplicationContext(), e.getMessage());
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				NewToast.makeText(getApplicationContext(), msg);
				dismissLoadingDialog();
			}
		});
	}

	private void doLoginRequest(final String pho, String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", pho);
		params.addBodyParameter("password", pwd);		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, API.login, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// the login response carries the token, so its body is not logged
				Log.d("onSuccess==", "login response received");
				dismissLoadingDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					Gson gson = new Gson();
					// The body goes through JSONObject first, so a reply that is not an object
					// lands in the catch with a login-failure toast rather than a Gson error.
					mUserInfo = gson.fromJson(jsonObject.toString(), Response.class);
					Log.d("mUserInfo", mUserInfo.getResult() + "");
					if (mUserInfo.isSuccess()) {
						// The refreshed token is saved before submit reads it back from
						// preferences for the retry.
						PreferenceUtil.putString(FeedbackActivity.this, BaseConstant.PREF_TOKE_STRING,mUserInfo.getResult().getTOKEN()+"");
						submit();
					}else{
						Intent in = new Intent(FeedbackActivity.this,LoginActivity.class);
						startActivity(in,true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NewToast.makeText(getApplicationContext(), R.string.login_failure);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				Log.d("onFailure==", msg + "");
				Intent in = new Intent(FeedbackActivity.this,LoginActivity.class);
				startActivity(in,true);
			}
		});
	}

	/**
	 * Gives Gson the concrete BaseResponse type with a UserInfo result.
	 */
	private  class Response extends BaseResponse<UserInfo> {}
}
