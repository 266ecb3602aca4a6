/*
 * Shows one time-hall task and lets the user either accept it or pay for it. onCreate reads the
 * task ID from the intent, binds the views, then getData posts that ID with the stored token,
 * turns the response's "result" into a TimeHallDetail and hands it to setData to fill the screen.
 * Accepting the task needs name, phone and remark to be filled in; taskAccept sends them and
 * closes the screen on success. Paying needs a method chosen first; requestPay gets a charge
 * string from the server, launches a payment activity in this app's package, and onActivityResult
 * handles what it returns.
 */
package com.pelnemex.workshop.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.TimeHallDetail;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeHallDetailActivity extends SuperActivity {
	/**
	 * Task ID from the intent extra "ID", sent as a query parameter by both getData and
	 * taskAccept; it stays null if the extra is missing.
	 */
	private String ID;
	@V
	private Button timehall_titlebar_left_btn;
	@V
	private ImageView bg_ImageView, head_ImageView;
	@V
	private TextView head_name, head_statu, bounty_tv;
	@V
	private TextView context, head_days, context_detail, context_time,
			context_address, jiebang,pay_price,pay_commit;
	@V
	private EditText name_et, phone_et, youshi_et;
	@V
	private LinearLayout isShow_layout,ll_pay;
	@V
	private RelativeLayout weixin_Layout, zhifubao_Layout,pay_Layout;
	@V
	ImageView weixin_true, zhifubao_true;

	private String HEADER_IMAGE;
	/**
	 * Starts as an empty bean, so setData and requestPay always have an object to read; the detail
	 * request replaces it with the parsed result.
	 */
	private TimeHallDetail detail = new TimeHallDetail();
	/**
	 * Null until one of the two payment rows is tapped, then "wx" or "alipay"; requestPay reads it
	 * and sends it as "pay_type".
	 */
	private String pay_type;
	// 支付
	private static final int REQUEST_CODE_PAYMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_hall_detail);
		ID = getIntent().getStringExtra("ID");
		// init must run before getData, because the request callbacks write into the injected
		// views.
		init();
		getData();
	}

	private void init() {
		// Fills the @V fields from the layout; the listener calls below need this first, since the
		// fields are null until then.
		Injector.getInstance().inject(this);
		timehall_titlebar_left_btn.setOnClickListener(this);
		jiebang.setOnClickListener(this);
		weixin_Layout.setOnClickListener(this);
		zhifubao_Layout.setOnClickListener(this);
		pay_commit.setOnClickListener(this);
	}

	private void setData() {
		head_name.setText(detail.getUSERNAME());
		head_statu.setText(detail.getSTATUS_NAME());
		head_days.setText(detail.getC_TIME());
		context.setText(detail.getTITLE());
		// The price texts are set only when PRICE is non-empty; otherwise both views keep their
		// text from the layout.
		if (!CommonUtils.isNull_nie(detail.getPRICE())) {
			bounty_tv.setText(detail.getPRICE() + "元");
			pay_price.setText("合计："+detail.getPRICE()+"元\n该金额先交给时间工坊做担保");
		}
		context_detail.setText(detail.getNEED_INFO());
		context_time.setText(detail.getNEED_TIME());
		context_address.setText(detail.getNEED_ADDRESS());
		if (!CommonUtils.isNull_nie(detail.getPIC_URL())) {
			ImageLoader.getInstance().displayImage(detail.getPIC_URL(),
					bg_ImageView, getDisplayOption());
		}
		if (!CommonUtils.isNull_nie(detail.getHEADER_IMAGE())) {
			ImageLoader.getInstance().displayImage(detail.getHEADER_IMAGE(),
					head_ImageView, getDisplayOption());
		}
		if (detail.isIS_SHOW()) {
			isShow_layout.setVisibility(View.VISIBLE);
		} else {
			isShow_layout.setVisibility(View.GONE);
		}
		// The payment sections are only ever made visible here and never hidden, so when NEED_PAY
		// is false they keep the layout's visibility.
		if (detail.getNEED_PAY()) {
			ll_pay.setVisibility(View.VISIBLE);
			pay_Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.pay_commit:
				requestPay();
				break;
			case R.id.weixin_Layout:
				// The two payment rows act as a radio pair: tapping one marks it, clears the other
				// and overwrites pay_type, so the last tap wins.
				weixin_true.setImageResource(R.drawable.btn_choose_pressed);
				zhifubao_true.setImageResource(R.drawable.btn_choose_normal);
				pay_type  = "wx";
				break;
			case R.id.zhifubao_Layout:
				zhifubao_true.setImageResource(R.drawable.btn_choose_pressed);
				weixin_true.setImageResource(R.drawable.btn_choose_normal);
				pay_type  = "alipay";
				break;
			case R.id.timehall_titlebar_left_btn:
				back();
				break;
			case R.id.jiebang:
				// The fields are checked in order (name, phone, remark). The first blank one,
				// after trimming, shows its hint toast and stops, so no request is sent.
				if (CommonUtils.isNull_nie(name_et.getText()
						.toString().trim())) {
					NewToast.makeText(TimeHallDetailActivity.this,
							getResources().getString(R.string.laoren_hint_name));
					return;
				}
				if (CommonUtils.isNull_nie(phone_et.getText()
						.toString().trim())) {
					NewToast.makeText(TimeHallDetailActivity.this,
							getResources().getString(R.string.run_phone));
					return;
				}
				if (CommonUtils.isNull_nie(youshi_et.getText()
						.toString().trim())) {
					NewToast.makeText(TimeHallDetailActivity.this,
							getResources().getString(R.string.mine_task_youshi));
					return;
				}
				taskAccept();
				break;
			default:
				break;
		}

	}

	/**
	 * 支付
	 */
	private void requestPay()
	{
		if (!CommonUtils.isNetworkConnected(getApplicationContext()))
		{
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		}
		else if("".equals(CommonUtils.isNull(pay_type)))
		{
			// Reached when CommonUtils.isNull turns pay_type into an empty string, for example
			// before any payment row has been tapped.
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_paytype));
		}
		else
		{
			showLoadingDialog();
			// The button is disabled so repeated taps cannot send duplicate payment requests. Both
			// callbacks and onActivityResult enable it again.
			pay_commit.setClickable(false);
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", PreferenceUtil.getString(getApplicationContext(), BaseConstant.PREF_TOKE_STRING));
			param.addBodyParameter("pay_type", pay_type);
			// Uses the ID from the loaded detail, not the intent's ID field.
			param.addBodyParameter("id", detail.getID());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, API.need_pay,param,
					new RequestCallBack<String>()
					{
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							Log.d("onSuccess==", responseInfo + "");
							pay_commit.setClickable(true);
							dismissLoadingDialog();
							try
							{
								JSONObject object = new JSONObject(responseInfo.result);
								if(!object.getBoolean("success"))
								{
									// When "success" is false, resCode 1 sends the user to the
									// login screen; any other code shows the server's "message".
									if(1 == object.getInt("resCode"))
									{
										Intent in = new Intent(TimeHallDetailActivity.this, LoginActivity.class);
										startActivity(in, true);
									}
									else
										NewToast.makeText(getApplicationContext(), object.getString("message"));
								}
								else
								{
									// On success, "result" holds the charge payload that the
									// payment activity receives in the CHARGE extra.
									String result = object.getString("result");
									if(!"".equals(CommonUtils.isNull(result)))
									{
										Intent in = new Intent();
										String packageName = getPackageName();
										// The target is found by class name within this app's own
										// package. For a package p, the component is
										// "p.wxapi.WXPayEntryActivity".
										ComponentName componentName = new ComponentName(
												packageName, packageName + ".wxapi.WXPayEntryActivity");
										in.setComponent(componentName);
										in.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
												result);
										startActivityForResult(in, REQUEST_CODE_PAYMENT );
									}
									else
										NewToast.makeText(getApplicationContext(), "fail" + object.getString("message"));
								}
							}catch (Exception e)
							{
								e.printStackTrace();
								// Any parse failure, including a missing key, ends up here and
								// shows "fail" plus the exception message.
								NewToast.makeText(getApplicationContext(), "fail" + e.getMessage());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(), "fail"+msg);
							pay_commit.setClickable(true);
							dismissLoadingDialog();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付页面返回处理 */
		pay_commit.setClickable(true);
		// The button and dialog are reset for every returned result, before the request code is
		// checked.
		dismissLoadingDialog();
		if (requestCode == REQUEST_CODE_PAYMENT)
		{
			if (resultCode == RESULT_OK) {
				// The toast joins the three extras. A missing extra appears as "null" through
				// string concatenation.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				NewToast.makeText(getApplicationContext(), result+errorMsg+extraMsg);
				// After a completed payment flow the screen closes. A cancel only shows a toast
				// and stays on this screen.
				back();
			} else if(resultCode == RESULT_CANCELED)
				NewToast.makeText(getApplicationContext(), "User canceled");
		}
	}

	private void getData() {
		// Offline, only a toast is shown and no retry happens, so the screen keeps its layout
		// defaults.
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			showDialog(null);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("ID", ID);
			params.addBodyParameter("token", PreferenceUtil.getString(
					TimeHallDetailActivity.this, BaseConstant.PREF_TOKE_STRING));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					API.task_detail, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							dismissLoadingDialog();
							// An empty response body is ignored with no toast, and setData is not
							// called.
							if (responseInfo.result.length() != 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									Gson gson = new Gson();
									// The task arrives as JSON in the "result" field and Gson maps
									// it onto TimeHallDetail. setData runs only after a successful
									// parse.
									detail = gson.fromJson(
											jsonObject.getString("result"),
											TimeHallDetail.class);
									setData();
								} catch (JSONException e) {
									e.printStackTrace();
									NewToast.makeText(getApplicationContext(),
											R.string.get_country_failure);
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(),
									R.string.get_country_failure);
						}
					});
		}
	}

	private void taskAccept() {
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			showDialog(null);
			RequestParams params = new RequestParams();
			// The form values go as query parameters while the token goes in the body, the same
			// split that getData uses.
			params.addQueryStringParameter("ID", ID);
			params.addQueryStringParameter("NAME", name_et.getText()
					.toString().trim());
			params.addQueryStringParameter("PHONE", phone_et.getText()
					.toString().trim());
			params.addQueryStringParameter("REMARK", youshi_et.getText()
					.toString().trim());
			params.addBodyParameter("token", PreferenceUtil.getString(
					TimeHallDetailActivity.this, BaseConstant.PREF_TOKE_STRING));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					API.task_accept, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							dismissLoadingDialog();
							if (responseInfo.result.length() != 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									boolean isSuccess = jsonObject
											.getBoolean("success");
									// On success the activity finishes and then shows a toast with
									// its own context. On failure it stays open so the user can
									// edit and retry.
									if (isSuccess) {
										TimeHallDetailActivity.this.finish();
										NewToast.makeText(
												TimeHallDetailActivity.this,
												"揭榜成功");
									} else {
										NewToast.makeText(
												TimeHallDetailActivity.this,
												"揭榜失败");
									}
								} catch (JSONException e) {
									// A malformed body is only logged, and no toast is shown.
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(),
									R.string.re_loading_failed);
						}
					});
		}
	}

}
