/*
 * Shows one order that is fetched from the server by the "orderId" extra of the launching intent,
 * and lets the user pay for it when its status allows. onCreate sets the layout and calls init,
 * which binds the annotated views, wires the click handlers and starts initData. The POST reply is
 * parsed with Gson into the nested Response type, kept in mOrderDetail, and drawn by setData,
 * which picks the visible rows from the order's type code. Tapping a payment row stores pay_type.
 * The submit button then runs requestPay, which asks the server for a charge string and opens the
 * payment screen for a result. onActivityResult re-enables the button, dismisses the loading
 * dialog and, on RESULT_OK, leaves the screen.
 */
package com.pelnemex.workshop.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.BaseResponse;
import com.pelnemex.workshop.bean.OrderDetail;
import com.pelnemex.workshop.bean.OrderType;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONObject;

public class OrderDetailActivity extends SuperActivity{
	@V ImageView img_login_back;
	/**
	 * Value cells and their labels; setData fills only those that fit the order's type code.
	 */
	@V private TextView order_priceTextView, order_addressTextView,
			order_canting_addressTextView,order_phoneTextView, 
			order_remarksTextView,order_advanceTextView,order_address,
			order_zhuanjiaTextView,order_keshiTextView,order_nameTextView,
			order_contentTextView,order_ageTextView,order_mealtime,
			order_mealcountTextView,order_mealtimeTextView,order_spare1,
			order_spare2,order_spare1TextView,order_spare2TextView;
	@V private LinearLayout ll_pay;
	/**
	 * Row containers that setData shows or hides; a row that no branch touches keeps the
	 * visibility given by the layout.
	 */
	@V private RelativeLayout pay_Layout,order_spare1_Layout,
			order_spare2_Layout,order_keshi_Layout,order_zhuanjia_Layout,
			order_price_Layout,order_content_Layout,order_age_Layout,
			order_mealcount_Layout,order_canting_address_Layout,
			order_address_Layout,order_remarks_Layout,
			order_mealtime_Layout,weixin_Layout,zhifubao_Layout;
	@V private TextView pay_commit,pay_price;
	@V ImageView weixin_true,zhifubao_true;
	/**
	 * Views switched on together with their matching rows in setData.
	 */
	@V private View order_spare2view,order_spare1view,order_zhuanjiaview,order_keshiview,
			order_mealtimeview,order_mealcountview,order_addressview,
			order_canting_addressview;
	/**
	 * Null until the detail request succeeds; requestPay reads its ID and TYPE_CODE.
	 */
	private OrderDetail mOrderDetail;
	private String orderId;
	/**
	 * Null until one of the two payment rows is tapped, then "wx" or "alipay"; sent to the server
	 * as pay_type.
	 */
	private String pay_type;
	/**
	 * Marks the payment screen's result so onActivityResult can tell it apart from other results.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Reply of the last detail request; only its result is used afterwards.
	 */
	private Response mResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The layout must be set first, because init binds and uses this screen's views.
		init();
	}

	private void init() {
		// Must run before the listener calls below, since they dereference injected fields.
		Injector.getInstance().inject(this);
		// The activity is the single listener, and onClick dispatches on the view id.
		img_login_back.setOnClickListener(this);
		pay_commit.setOnClickListener(this);
		weixin_Layout.setOnClickListener(this);
		zhifubao_Layout.setOnClickListener(this);
		// Sent unchanged as the id query parameter, null included if the extra is absent.
		orderId=getIntent().getStringExtra("orderId");
		initData();
	}

	private void initData() {
		// With no network, only a toast is shown; the screen keeps its layout defaults and nothing
		// retries the request.
		if(!CommonUtils.isNetworkConnected(getApplicationContext())){
			NewToast.makeText(getApplicationContext(),
					getResources()
							.getString(R.string.M000));
			return;
		}
		RequestParams params = new RequestParams();
		// The saved token goes in the body and the order id in the query string of the same POST.
		params.addBodyParameter("token",
				PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING));
		params.addQueryStringParameter("id", orderId);
		HttpUtils httpUtils = new HttpUtils();
		String requestUrl = API.orderDetail;
		Log.d("requestUrl==", requestUrl);
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess==", responseInfo.result);
						Gson gson = new Gson();
						// Parsing into the Response subclass rather than a bare BaseResponse lets
						// Gson see OrderDetail as the result type.
						mResponse= gson.fromJson(responseInfo.result, Response.class);
						// Only a successful reply fills the screen; otherwise the server's message
						// is shown as a toast.
						if(mResponse.isSuccess()){
							mOrderDetail = mResponse.getResult();
							setData();
						}else{
							NewToast.makeText(getApplicationContext(),
									mResponse.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("onFailure==", msg);
						NewToast.makeText(getApplicationContext(), msg);
					}
				});
		
	}
	
	private void setData(){
		// Status "3" is the only value that shows the payment area; any other status, null
		// included, hides it.
		if("3".equals(mOrderDetail.getSTATUS())){
			pay_Layout.setVisibility(View.VISIBLE);
			ll_pay.setVisibility(View.VISIBLE);
		}else{
			pay_Layout.setVisibility(View.GONE);
			ll_pay.setVisibility(View.GONE);
		}
		// If CommonUtils.isNull yields an empty string for the price, the price row is hidden and
		// pay_price keeps its layout state.
		if("".equals(CommonUtils.isNull(mOrderDetail.getPRICE()))){
			order_price_Layout.setVisibility(View.GONE);
		}else{
			order_priceTextView.setText("￥"+(mOrderDetail.getPRICE()==null?0:mOrderDetail.getPRICE()));
			// The total is printed through a double, so a price of "25" shows as ￥25 in the row
			// but as 合计:25.0元 in the total.
			double price = Double.valueOf(mOrderDetail.getPRICE());
			pay_price.setVisibility(View.VISIBLE);
			pay_price.setText("合计:"+price+"元");
		}
		// Title, contact name and phone are set for every order type.
		order_advanceTextView.setText(mOrderDetail.getTITLE());
		order_nameTextView.setText(mOrderDetail.getCONTACTOR_PERSON());
		order_phoneTextView.setText(mOrderDetail.getCONTACTOR_PHONE());
		// Each branch compares an OrderType name with the server's type code, and the first match
		// wins. An unknown code leaves only the common fields above. Several branches hide the
		// price row after it was filled, so the price shows only in the total.
		if(OrderType.YDDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_mealcount_Layout.setVisibility(View.VISIBLE);
			order_mealcountview.setVisibility(View.VISIBLE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_mealcountTextView.setText(mOrderDetail.getRESERVATION_PERSON());
			order_remarksTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.WMDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_price_Layout.setVisibility(View.GONE);
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_mealcount_Layout.setVisibility(View.GONE);
			order_canting_address_Layout.setVisibility(View.VISIBLE);
			order_canting_addressview.setVisibility(View.VISIBLE);
			order_address_Layout.setVisibility(View.VISIBLE);
			order_mealcountview.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);
			order_mealcountTextView.setText(mOrderDetail.getRESERVATION_PERSON());
			order_canting_addressTextView.setText(mOrderDetail.getSTORE_ADDRESS());
			order_addressTextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
			order_remarksTextView.setText(mOrderDetail.getREMARK());
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
		}else if(OrderType.TCDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_content_Layout.setVisibility(View.VISIBLE);
			order_price_Layout.setVisibility(View.GONE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_contentTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.GHDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_price_Layout.setVisibility(View.GONE);
			order_content_Layout.setVisibility(View.GONE);
			order_keshi_Layout.setVisibility(View.VISIBLE);
			order_zhuanjia_Layout.setVisibility(View.VISIBLE);
			order_keshiview.setVisibility(View.VISIBLE);
			order_zhuanjiaview.setVisibility(View.VISIBLE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);			
			order_contentTextView.setText(mOrderDetail.getREMARK());
			order_keshiTextView.setText(mOrderDetail.getDEPARTMENT_NAME());
			order_zhuanjiaTextView.setText(mOrderDetail.getPERSON_NAME());
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
		}else if(OrderType.LRDS.toString().equals(mOrderDetail.getTYPE_CODE())||
				OrderType.LRMC.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_mealcount_Layout.setVisibility(View.GONE);
			order_address_Layout.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);
			order_address.setText(getResources().getString(R.string.address));
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_addressTextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
			order_remarksTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.LRPL.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_content_Layout.setVisibility(View.GONE);
			order_address_Layout.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtimeview.setVisibility(View.VISIBLE);
			order_age_Layout.setVisibility(View.VISIBLE);
			order_address.setText(getResources().getString(R.string.address));
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_ageTextView.setText(mOrderDetail.getAGE());
			order_addressTextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
		}else if(OrderType.XYHZ.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_content_Layout.setVisibility(View.VISIBLE);
			order_contentTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.SJGF.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtime.setText(getResources().getString(R.string.time));
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_address_Layout.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_address.setText(getResources().getString(R.string.address));
			order_addressTextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_remarksTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.PPDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtime.setText(getResources().getString(R.string.time));
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_address_Layout.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_address.setText(getResources().getString(R.string.address));
			order_addressTextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_remarksTextView.setText(mOrderDetail.getREMARK());
		}else if(OrderType.LCWDD.toString().equals(mOrderDetail.getTYPE_CODE())){
			order_mealtime_Layout.setVisibility(View.VISIBLE);
			order_mealtime.setText(getResources().getString(R.string.time));
			order_mealtimeTextView.setText(mOrderDetail.getRESERVATION_TIME());
			order_remarks_Layout.setVisibility(View.VISIBLE);
			order_remarksTextView.setText(mOrderDetail.getREMARK());
			order_address_Layout.setVisibility(View.VISIBLE);
			order_addressview.setVisibility(View.VISIBLE);
			order_address.setText(getResources().getString(R.string.jiesong_cartype));
			order_addressTextView.setText(mOrderDetail.getCAR_NAME());
			order_spare1_Layout.setVisibility(View.VISIBLE);
			order_spare1view.setVisibility(View.VISIBLE);
			order_spare1.setText(getResources().getString(R.string.jie_address));
			order_spare1TextView.setText(mOrderDetail.getCONTACTOR_ADDRESS());
			order_spare2_Layout.setVisibility(View.VISIBLE);
			order_spare2view.setVisibility(View.VISIBLE);
			order_spare2.setText(getResources().getString(R.string.song_address));
			order_spare2TextView.setText(mOrderDetail.getSEND_ADDRESS());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			// CommonUtils.hide runs before back() leaves the screen.
			CommonUtils.hide(this);
			back();
			break;
		case R.id.pay_commit:	
			requestPay();
			break;
		case R.id.weixin_Layout:
			// The two choices exclude each other: selecting one resets the other's image, and
			// pay_type holds the last tap.
			weixin_true.setImageResource(R.drawable.btn_choose_pressed);
			zhifubao_true.setImageResource(R.drawable.btn_choose_normal);
			pay_type="wx";
			break;
		case R.id.zhifubao_Layout:
			zhifubao_true.setImageResource(R.drawable.btn_choose_pressed);
			weixin_true.setImageResource(R.drawable.btn_choose_normal);
			pay_type="alipay";
			break;
		default:
			break;
		}
	}
	private void requestPay(){
		// The network and payment-type checks both return before any dialog is shown or the button
		// is disabled.
		if(!CommonUtils.isNetworkConnected(getApplicationContext())){
			NewToast.makeText(getApplicationContext(),
					getResources()
							.getString(R.string.M000));
			return;
		}
		// pay_type stays null until a payment row is tapped, which yields the toast_paytype
		// prompt.
		if("".equals(CommonUtils.isNull(pay_type))){
			NewToast.makeText(getApplicationContext(),
					getResources()
							.getString(R.string.toast_paytype));
			return;
		}
		// The loading dialog stays in place until onActivityResult runs, or until a reply that
		// starts no payment screen dismisses it.
		showLoadingDialog();
		// Blocks a second submit while the request is in flight; onSuccess, onFailure and
		// onActivityResult each turn it back on.
		pay_commit.setClickable(false);
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", PreferenceUtil.getString(getApplicationContext(), BaseConstant.PREF_TOKE_STRING));
		// Order id and type come from mOrderDetail, so the detail reply must have arrived before
		// this runs.
		param.addBodyParameter("id", mOrderDetail.getID());
		param.addBodyParameter("ORDER_TYPE", mOrderDetail.getTYPE_CODE());
		param.addBodyParameter("pay_type", pay_type);//wx或alipay
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, 	API.pay,
				param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess==", "" + responseInfo);
						// The button comes back on any reply, even when the dialog stays up for
						// the payment screen.
						pay_commit.setClickable(true);
						try {
							// A missing success, result or resCode key throws, and the catch below
							// dismisses the dialog and toasts the exception message.
							JSONObject object = new JSONObject(responseInfo.result);
							if(object.getBoolean("success")){
								String result = object.getString("result");
								// A non-empty result is the charge to hand over; an empty one only
								// shows the server's message.
								if(!"".equals(CommonUtils.isNull(result))){
									// 调用Ping++ SDK
									
									Intent in = new Intent();
									// The target is an explicit component built from this app's
									// own package name plus the ".wxapi.WXPayEntryActivity"
									// suffix.
									String packageName = getPackageName();
									ComponentName componentName =
									new ComponentName(packageName,packageName+ ".wxapi.WXPayEntryActivity");
									in.setComponent(componentName);
									// The charge travels under this extra key; the outcome returns
									// to onActivityResult with REQUEST_CODE_PAYMENT.
									in.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",result);
									startActivityForResult(in,REQUEST_CODE_PAYMENT);
								}else{
									dismissLoadingDialog();
									NewToast.makeText(getApplicationContext(), object.optString("message"));
								}
							}else{
								// The server's message is shown; resCode 1 also sends the user to
								// the login screen.
								dismissLoadingDialog();
								NewToast.makeText(getApplicationContext(), object.optString("message"));
								// Read after the toast, so a reply without resCode shows the
								// server message first and then the exception message.
								int resCode = object.getInt("resCode");
								if(1==resCode){
									Intent in = new Intent(OrderDetailActivity.this,LoginActivity.class);
									startActivity(in,true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							dismissLoadingDialog();
							NewToast.makeText(getApplicationContext(), e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast prefixes the library's message with "fail", so a message
						// "timeout" reads "failtimeout".
						Log.d("onFailure==", "" + msg);
						NewToast.makeText(getApplicationContext(),
								"fail" + msg);
						dismissLoadingDialog();
						pay_commit.setClickable(true);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付完成后，调到自己应用时会走这个方法
		pay_commit.setClickable(true);
		// Dismisses for every request code, so no result leaves the dialog up.
		dismissLoadingDialog();
			// Any other request code only clears the dialog and button state set above.
			if (requestCode == REQUEST_CODE_PAYMENT) {
					if (resultCode == Activity.RESULT_OK) {
						// The three extras are joined without separators; with pay_result
						// "success" and both messages empty, the toast reads "success".
						String result = data.getExtras().getString("pay_result");
		       
				   String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				   String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				   NewToast.makeText(getApplicationContext(),result+errorMsg+extraMsg);
				   // Only RESULT_OK leaves the screen; after a cancel the user can choose and
				   // submit again.
				   back();
					} else if (resultCode == Activity.RESULT_CANCELED) {
						NewToast.makeText(getApplicationContext(), "User canceled");
					}
				}
			}

	
	
	/**
	 * Empty subclass that fixes BaseResponse's type argument to OrderDetail, so the gson.fromJson
	 * call can read the result field's type at runtime.
	 */
	private class Response extends BaseResponse<OrderDetail> {
		
	}
}
