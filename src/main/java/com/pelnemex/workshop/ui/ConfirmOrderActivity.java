/*
 * Shows a read-only summary of an order that an earlier screen passed in through Intent extras,
 * then submits it to the server. onCreate injects the views, setView picks which rows are visible
 * for the service type held in App.getInstance().type, and intent() copies the extras into fields
 * and text views. Tapping the commit button builds a RequestOrder from the displayed text, with
 * getType filling the type-specific fields, and submitOrder posts it. If the server answers with
 * resCode 1, doLoginRequest logs in again with the stored username and password, saves the new
 * token and calls submitOrder again with the same requestOrder field.
 */
package com.pelnemex.workshop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.BaseResponse;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.bean.ResponseOrder;
import com.pelnemex.workshop.bean.UserInfo;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Parsed login reply from doLoginRequest; it is only read inside that request's callback.
	 */
	private Response mUserInfo;
	@V
	private ImageView img_login_back;
	@V
	private TextView pay_commit, nameTextView, phoneTextView, advanceTextView,
			pay_price, remarksTextView, mealcountTextView, mealtimeTextView,
			addressTextView, priceTextView, contentTextView,tv_address;
	@V
	private RelativeLayout address_Layout, price_Layout, remarks_Layout,
			mealcount_Layout, mealtime_Layout, content_Layout;
	@V
	private View addressview, mealcountview, mealtimeview;
	/**
	 * Values copied from Intent extras in intent(); which ones get set depends on the service
	 * type, and the rest stay null.
	 */
	private String time, price, number, name, phone, address, content,idnumber,
			store_id, laorenType;
	/**
	 * Order being submitted; it is kept as a field so doLoginRequest can resubmit the same object
	 * after refreshing the token.
	 */
	private RequestOrder requestOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_order);
		// init runs first so the injected view fields exist before intent() writes text into them.
		init();
		intent();
	}

	private void init() {
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		pay_commit.setOnClickListener(this);
		// setView only changes visibility and labels; the row texts are filled afterwards by
		// intent().
		setView(App.getInstance().type);
	}

	private void intent() {
		Intent in = getIntent();
		// Each branch reads the extra keys its sender uses: WAIMAI takes the remark from "remark"
		// while LAOREN takes it from "content". A type with no branch leaves every field null and
		// the views at their layout defaults.
		if (App.getInstance().type == BaseConstant.TONGCHENG
				|| App.getInstance().type == BaseConstant.PEIPAO
				|| App.getInstance().type == BaseConstant.CHONGWU
				|| App.getInstance().type == BaseConstant.XUYUAN) {
			name = in.getStringExtra("name");
			content = in.getStringExtra("content");
			phone = in.getStringExtra("phone");
			nameTextView.setText(name);
			phoneTextView.setText(phone);
			contentTextView.setText(content);
		} else if (App.getInstance().type == BaseConstant.LAOREN) {
			name = in.getStringExtra("name");
			content = in.getStringExtra("content");
			phone = in.getStringExtra("phone");
			address = in.getStringExtra("address");
			laorenType = in.getStringExtra("type");
			nameTextView.setText(name);
			phoneTextView.setText(phone);
			contentTextView.setText(content);
			addressTextView.setText(address);
		} else if (App.getInstance().type == BaseConstant.WAIMAI) {
			name = in.getStringExtra("name");
			content = in.getStringExtra("remark");
			phone = in.getStringExtra("phone");
			address = in.getStringExtra("address");
			price = in.getStringExtra("price");
			time = in.getStringExtra("waimaitime");
			store_id = in.getStringExtra("store_id");
			nameTextView.setText(name);
			remarksTextView.setText(content);
			phoneTextView.setText(phone);
			addressTextView.setText(address);
			priceTextView.setText(price);
			mealtimeTextView.setText(time);
			pay_price.setVisibility(View.VISIBLE);
			// The price string is shown as given, not parsed; price "25" shows 合计:25元.
			pay_price.setText("合计:" + price + "元");
		} else if (App.getInstance().type == BaseConstant.DINGZUO
				|| App.getInstance().type == BaseConstant.GUAHAO) {
			price = in.getStringExtra("price");
			priceTextView.setText(price);
			time = in.getStringExtra("dingzuotime");
			mealtimeTextView.setText(time);
			number = in.getStringExtra("dingzuomun");
			mealcountTextView.setText(number);
			name = in.getStringExtra("name");
			nameTextView.setText(name);
			phone = in.getStringExtra("phone");
			phoneTextView.setText(phone);
			content = in.getStringExtra("remark");
			store_id = in.getStringExtra("store_id");
			// Both types share this branch, but the remark goes to remarksTextView for DINGZUO and
			// to contentTextView for GUAHAO, matching the rows setView made visible for each.
			if (App.getInstance().type == BaseConstant.DINGZUO) {
				remarksTextView.setText(content);
			} else {
				contentTextView.setText(content);
			}
			pay_price.setVisibility(View.VISIBLE);
			// Both extras must parse as integers or Integer.valueOf throws NumberFormatException
			// here; price "30" with count "4" shows 合计:120元.
			pay_price.setText("合计:"
					+ Integer.valueOf(price) * Integer.valueOf(number) + "元");
		}else if(App.getInstance().type == BaseConstant.BUYTIME){
			idnumber = in.getStringExtra("idnumber");
			// For BUYTIME, setView relabels the address row as the ID number, so the ID number is
			// shown there and getType later reads it back as ID_CARD.
			addressTextView.setText(idnumber);
			name = in.getStringExtra("name");
			nameTextView.setText(name);
			phone = in.getStringExtra("phone");
			phoneTextView.setText(phone);
			content = in.getStringExtra("content");
			contentTextView.setText(content);
		}
	}

	/**
	 * Makes the type-specific rows visible, or hides the price row, and sets the heading text; a
	 * type with no branch keeps the layout's default visibility.
	 */
	private void setView(int type) {
		if (type == BaseConstant.DINGZUO) {
			remarks_Layout.setVisibility(View.VISIBLE);
			mealcount_Layout.setVisibility(View.VISIBLE);
			mealtime_Layout.setVisibility(View.VISIBLE);
			mealcountview.setVisibility(View.VISIBLE);
			mealtimeview.setVisibility(View.VISIBLE);
		} else if (type == BaseConstant.WAIMAI) {
			remarks_Layout.setVisibility(View.VISIBLE);
			mealcount_Layout.setVisibility(View.VISIBLE);
			address_Layout.setVisibility(View.VISIBLE);
			mealcountview.setVisibility(View.VISIBLE);
			addressview.setVisibility(View.VISIBLE);
		} else if (type == BaseConstant.TONGCHENG) {
			price_Layout.setVisibility(View.GONE);
			content_Layout.setVisibility(View.VISIBLE);
			advanceTextView.setText(getResources().getString(R.string.custommade));
		} else if (type == BaseConstant.GUAHAO) {
			content_Layout.setVisibility(View.VISIBLE);
			advanceTextView.setText(getResources().getString(R.string.confirm_guahao));
		} else if (type == BaseConstant.LAOREN) {
			price_Layout.setVisibility(View.GONE);
			content_Layout.setVisibility(View.VISIBLE);
			address_Layout.setVisibility(View.VISIBLE);
			addressview.setVisibility(View.VISIBLE);
			advanceTextView.setText(getResources().getString(R.string.laoren));
		} else if (type == BaseConstant.CHONGWU || type == BaseConstant.PEIPAO
				|| type == BaseConstant.XUYUAN) {
			price_Layout.setVisibility(View.GONE);
			content_Layout.setVisibility(View.VISIBLE);
			advanceTextView.setText(getResources().getString(R.string.chongwu));
		} else if (type == BaseConstant.BUYTIME) {
			price_Layout.setVisibility(View.GONE);
			content_Layout.setVisibility(View.VISIBLE);
			address_Layout.setVisibility(View.VISIBLE);
			addressview.setVisibility(View.VISIBLE);
			advanceTextView.setText(getResources().getString(R.string.buytime));
			tv_address.setText("身份证号");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			CommonUtils.hide(ConfirmOrderActivity.this);
			back();
			break;
		case R.id.pay_commit:
			// A fresh RequestOrder is made per tap, so fields from an earlier attempt do not carry
			// over; submitOrder dismisses the loading dialog on each of its early returns and in
			// its callbacks.
			requestOrder = new RequestOrder();
			showLoadingDialog();
			// Contact name and phone come from the displayed text rather than the name and phone
			// fields, so the request carries what is on screen.
			requestOrder.contactor_person = nameTextView.getText().toString()
					.trim();
			requestOrder.contactor_phone = phoneTextView.getText().toString()
					.trim();
			requestOrder = getType(requestOrder);
			submitOrder(requestOrder, ConfirmOrderActivity.this);
			break;
		}
	}

	/**
	 * Fills the type-specific request fields from the text views and sets ORDER_TYPE to the code
	 * for the current type; LAOREN uses the "type" extra passed in instead of a fixed code.
	 * Returns the same object it was given.
	 */
	private RequestOrder getType(RequestOrder theOrder) {
		switch (App.getInstance().type) {
		case BaseConstant.DINGZUO:
			theOrder.reservation_person = mealcountTextView.getText()
					.toString().trim();
			theOrder.reservation_time = mealtimeTextView.getText().toString()
					.trim();
			theOrder.remark = remarksTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "YDDD";
			theOrder.store_id = store_id;
			break;
		case BaseConstant.WAIMAI:
			theOrder.reservation_time = mealtimeTextView.getText().toString()
					.trim();
			theOrder.contactor_address = addressTextView.getText().toString()
					.trim();
			theOrder.remark = remarksTextView.getText().toString().trim();
			theOrder.price = priceTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "WMDD";
			theOrder.store_id = store_id;
			break;
		case BaseConstant.TONGCHENG:
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "TCDD";
			break;
		case BaseConstant.GUAHAO:
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "GHDD";
			theOrder.store_id = store_id;
			break;
		case BaseConstant.LAOREN:
			theOrder.ORDER_TYPE = laorenType;
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.contactor_address = addressTextView.getText().toString()
					.trim();
			break;
		case BaseConstant.PEIPAO:
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "PPDD";
			break;
		case BaseConstant.CHONGWU:
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "LCWDD";
			break;
		case BaseConstant.XUYUAN:
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "XYHZ";
			break;
		case BaseConstant.BUYTIME:
			theOrder.ID_CARD = addressTextView.getText().toString().trim();
			theOrder.remark = contentTextView.getText().toString().trim();
			theOrder.ORDER_TYPE = "SJGF";
			break;
		}
		return theOrder;
	}

	/**
	 * Needs a stored token, username and password; if any is empty, the user is sent to
	 * LoginActivity and nothing is posted. With no network a toast is shown instead. Otherwise
	 * each request field is added as a body parameter with the stored token, and fields the type
	 * did not set are handed to addBodyParameter as null.
	 */
	public void submitOrder(RequestOrder orderBean, final Activity context) {
		if ("".equals(CommonUtils.isNull(PreferenceUtil.getString(
				getApplicationContext(), BaseConstant.PREF_TOKE_STRING)))
				|| "".equals(CommonUtils.isNull(PreferenceUtil.getString(
						getApplicationContext(), BaseConstant.PREF_USERNAME_STRING)))
				|| "".equals(CommonUtils.isNull(PreferenceUtil.getString(
						getApplicationContext(), BaseConstant.PREF_PASSWORD_STRING)))) {

			dismissLoadingDialog();
			Intent in = new Intent(ConfirmOrderActivity.this,
					LoginActivity.class);
			startActivity(in, true);
			return;
		}
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			dismissLoadingDialog();
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
			return;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("ORDER_TYPE", orderBean.ORDER_TYPE);
		param.addBodyParameter("remark", orderBean.remark);

		param.addBodyParameter("contactor_person", orderBean.contactor_person);
		param.addBodyParameter("contactor_phone", orderBean.contactor_phone);
		param.addBodyParameter("contactor_address", orderBean.contactor_address);
		param.addBodyParameter("reservation_person",
				orderBean.reservation_person);
		param.addBodyParameter("reservation_time", orderBean.reservation_time);
		param.addBodyParameter("store_id", orderBean.store_id);
		param.addBodyParameter("ID_CARD", orderBean.ID_CARD);
		// The token is read again at send time, so a resubmission from doLoginRequest uses the
		// token it just stored.
		param.addBodyParameter("token",
				PreferenceUtil.getString(context, BaseConstant.PREF_TOKE_STRING));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				API.submitOrder, param,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess==", "" + responseInfo);
						dismissLoadingDialog();
						try {
							Gson gson = new Gson();
							// Any exception here, such as malformed JSON or a missing result, is
							// caught below and shown as a toast with its message.
							ResponseOrder responseOrder = gson.fromJson(
									responseInfo.result, ResponseOrder.class);
							Log.d("responseOrder==", responseOrder.toString());
							if (responseOrder.success) {

								NewToast.makeText(context,
										responseOrder.message);
								Intent in = new Intent(
										ConfirmOrderActivity.this,
										OrderDetailActivity.class);
								// The server's ID for the new order goes to OrderDetailActivity
								// under "orderId", and finish() removes this screen so going back
								// skips the confirmation.
								in.putExtra("orderId",
										responseOrder.result.getID());
								startActivity(in, true);
								finish();
							} else {
								NewToast.makeText(context,
										responseOrder.message);
								// resCode 1: token rejected, log in again and resubmit
								if (1 == responseOrder.resCode) {
									doLoginRequest(
											PreferenceUtil.getString(
													getApplicationContext(),
													BaseConstant.PREF_USERNAME_STRING),
											PreferenceUtil.getString(
													getApplicationContext(),
													BaseConstant.PREF_PASSWORD_STRING));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							NewToast.makeText(context, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("onFailure==", msg + "");
						// A network failure only shows a toast; the order is not retried.
						NewToast.makeText(context, "fail" + msg);
						dismissLoadingDialog();
					}

				});
	}

	/**
	 * Logs in with the stored credentials. On success it stores the new token and resubmits
	 * requestOrder; otherwise it shows the server message or the login-failure toast. Only
	 * JSONException is caught in the success callback.
	 */
	private void doLoginRequest(String pho, String pwd) {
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
						Log.d("onSuccess==", "login response received");
						dismissLoadingDialog();

						try {
							// Parsing into a JSONObject first means invalid JSON raises
							// JSONException and is reported as a toast before Gson maps the reply
							// into Response.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Gson gson = new Gson();
							mUserInfo = gson.fromJson(jsonObject.toString(),
									Response.class);
							Log.d("mUserInfo",
									"" + mUserInfo.getResult());
							if (mUserInfo.isSuccess()) {
								PreferenceUtil.putString(
										ConfirmOrderActivity.this,
										BaseConstant.PREF_TOKE_STRING,
										mUserInfo.getResult().getTOKEN() + "");
								submitOrder(requestOrder,
										ConfirmOrderActivity.this);
							} else {
								NewToast.makeText(getApplicationContext(),
										mUserInfo.getMessage());
							}

						} catch (JSONException e) {
							e.printStackTrace();
							NewToast.makeText(getApplicationContext(), e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						Log.d("onFailure==", msg + "");
						NewToast.makeText(getApplicationContext(),
								R.string.login_failure);
					}

				});
	}

	/**
	 * Binds BaseResponse to UserInfo so Gson has a concrete class for the login reply.
	 */
	private class Response extends BaseResponse<UserInfo> {

	}
}
