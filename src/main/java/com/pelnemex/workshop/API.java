/*
 * Defines the backend endpoint addresses, each built by appending a path to one base URL, and runs
 * the order-submission flow. submitOrder checks for a stored token, username and password, then
 * checks the network, then posts the order with the token. If the server answers with resCode 1,
 * doLoginRequest logs in again with the stored credentials, saves the new token and calls
 * submitOrder again. The static requestOrder field carries the order between these two
 * asynchronous steps. Both methods report results through toasts and screen changes on the given
 * activity.
 */
package com.pelnemex.workshop;

import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.bean.BaseResponse;
import com.pelnemex.workshop.bean.OrderType;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.bean.ResponseOrder;
import com.pelnemex.workshop.bean.UserInfo;
import com.pelnemex.workshop.ui.LoginActivity;
import com.pelnemex.workshop.ui.OrderListActivity;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class API {

	/**
	 * Holds the order from the latest submitOrder call so that the login callback can submit it
	 * again; each new call overwrites it.
	 */
	private static RequestOrder requestOrder;
	/**
	 * Holds the login response most recently parsed in doLoginRequest's success callback.
	 */
	private static Response mUserInfo;

	// base url
	public final static String URL = "http://api.backend.example/tm";

	// 登录接口
	public final static String login = URL + "/login";
	// 注册接口
	public final static String reg = URL + "/regeister";
	//密码修改
	public final static String modfiyPwd = URL + "/edit_password";
	//密码找回
	public final static String forgetPwd = URL + "/forget_password";
	//帮助与反馈
	public final static String feedback = URL + "/feedback";
	// 验证码
	public final static String sms = URL + "/send_sms";
	// 用户头像URL
	public final static String user_face_img = URL + "/header_image";

	// 车型分类
	public final static String car_type = URL + "/api/car_type";
	// 科室分类
	public final static String departmentList = URL + "/api/department_list";

	public final static String need_pay = URL + "/api/need_pay";

	// 地区列表接口
	public final static String areaList = URL + "/api/area_list";

	public final static String personList = URL + "/api/person_list";

	// 首页轮播接口
	public final static String headImage = URL + "/api/advert_list";

	public final static String shopList = URL + "/api/store_list";
	
	public final static String shopDetail = URL + "/api/store_info";

	public final static String orderDetail = URL + "/api/order_info";

	// 提交订单接口
	public final static String submitOrder = URL + "/api/submit_order";
	
	// 订单列表接口
	public final static String orderList = URL + "/api/order_list";
	
	// 订单统计接口
	public final static String orderCount = URL + "/api/order_count";

	// 支付接口
	public final static String pay = URL + "/api/pay";

	// 发布任务接口
	public final static String add_task = URL + "/api/need/add";
	
	// 任务列表接口 
	public final static String task_list = URL + "/api/need/need_list";

	// 任务详情接口
	public final static String task_detail = URL + "/api/need/info";

	// 接任务单接口
	public final static String task_accept = URL + "/api/need/accept";
	
	// 用户发布任务接口
	public final static String task_user_need = URL + "/api/need/user_need";

	// 用户接单列表接口
	public final static String task_user_accept = URL + "/api/need/user_accept";

	
	
	/**
	 * If any of the three stored values is empty after CommonUtils.isNull, the user is sent to
	 * LoginActivity and no request is made. The network check comes only after that login check.
	 */
	public static void submitOrder(final RequestOrder orderBean, final SuperActivity mSuperActivity) {
		// This is set before the early returns, so even an order that is never sent becomes the
		// one a later re-login would resubmit.
		requestOrder=orderBean;
		if ("".equals(CommonUtils.isNull(PreferenceUtil.getString(mSuperActivity, BaseConstant.PREF_TOKE_STRING)))||
				"".equals(CommonUtils.isNull(PreferenceUtil.getString(mSuperActivity, BaseConstant.PREF_USERNAME_STRING)))||
				"".equals(CommonUtils.isNull(PreferenceUtil.getString(mSuperActivity, BaseConstant.PREF_PASSWORD_STRING)))) {
			//提交订单前，用户是需要登陆的
			Intent in = new Intent(mSuperActivity, LoginActivity.class);
			mSuperActivity.startActivity(in,true);
			return;
		}
		if (!CommonUtils.isNetworkConnected(mSuperActivity)) {
			NewToast.makeText(mSuperActivity, mSuperActivity.getResources() .getString(R.string.M000));
			return;
		}
		// The body fields are copied one by one from orderBean. The token is read from preferences
		// at send time, so a resubmission after re-login carries the freshly stored token.
		RequestParams param = new RequestParams();
		param.addBodyParameter("ORDER_TYPE", orderBean.ORDER_TYPE);
		param.addBodyParameter("remark", orderBean.remark);
		param.addBodyParameter("contactor_person", orderBean.contactor_person);
		param.addBodyParameter("contactor_phone", orderBean.contactor_phone);
		param.addBodyParameter("contactor_address", orderBean.contactor_address);
		param.addBodyParameter("reservation_person", orderBean.reservation_person);
		param.addBodyParameter("reservation_time", orderBean.reservation_time);
		param.addBodyParameter("store_id", orderBean.store_id );
		param.addBodyParameter("ID_CARD", orderBean.ID_CARD  );
		param.addBodyParameter("STORE_ADDRESS", orderBean.STORE_ADDRESS );
		param.addBodyParameter("DEPARTMENT_ID",orderBean.DEPARTMENT_ID );
		param.addBodyParameter("PERSON_ID",  orderBean.PERSON_ID);
		param.addBodyParameter("AGE",  orderBean.AGE);
		param.addBodyParameter("CAR_TYPE", orderBean.CAR_TYPE );
		param.addBodyParameter("SEND_ADDRESS",  orderBean.SEND_ADDRESS );
		param.addBodyParameter("token", PreferenceUtil.getString(mSuperActivity,BaseConstant.PREF_TOKE_STRING));
		// The send is asynchronous and this method returns at once; everything that follows
		// happens in the callback.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, API.submitOrder,
				param, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess==", responseInfo+ "");
						// The loading dialog is dismissed on both the success and the failure
						// path, before the response is parsed.
						mSuperActivity.dismissLoadingDialog();
						
						// Parse errors and a null response or result all end in this catch, which
						// shows the exception message as a toast.
						try {
							  Gson gson = new Gson();//创建GSON解析类 
							  ResponseOrder responseOrder= gson.fromJson(responseInfo.result, ResponseOrder.class);
							  Log.d("responseOrder==", responseOrder.toString());
							  if (responseOrder.success) {
								  NewToast.makeText(mSuperActivity, responseOrder.message);
								  Intent in = new Intent(mSuperActivity,OrderListActivity.class);
								  // OrderListActivity receives the new order's ID and the fixed
								  // status "process".
								  in.putExtra("orderId",responseOrder.result.getID());
								  in.putExtra("status","process");
								  mSuperActivity.startActivity(in,true);
								  
								  // The calling screen stays open only for SJGF orders; every
								  // other order type finishes it after the list is opened.
								  if (!orderBean.ORDER_TYPE.equals(OrderType.SJGF.toString())) {
									  mSuperActivity.finish();
								  }
								  
							  }else {
								  NewToast.makeText(mSuperActivity, responseOrder.message);
								  // A resCode of 1 starts a silent re-login with the stored
								  // username and password, and the order is retried from the login
								  // callback. Any other failure code only shows the message.
								  if (1==responseOrder.resCode) {
									  doLoginRequest(PreferenceUtil
												.getString(mSuperActivity,
														BaseConstant.PREF_USERNAME_STRING),
												PreferenceUtil
														.getString(
																mSuperActivity,
																BaseConstant.PREF_PASSWORD_STRING),
												mSuperActivity);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							NewToast.makeText(mSuperActivity, e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("onFailure==", msg + "");
						// The toast text is "fail" followed by the library's message, for example
						// "failnull" when msg is null.
						NewToast.makeText(mSuperActivity, "fail" + msg);
						mSuperActivity.dismissLoadingDialog();

					}
				});

	}
	
	/**
	 * Shows a dialog and posts the stored credentials to the login endpoint. On success it stores
	 * the returned token and calls submitOrder with requestOrder.
	 */
	private static void doLoginRequest(String pho,String pwd,final SuperActivity mSuperActivity) {
		mSuperActivity.showDialog(null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", pho);
		params.addBodyParameter("password", pwd);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, API.login,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 登录响应含有 token，不写入日志
						Log.d("onSuccess==", "login response received");
						mSuperActivity.dismissLoadingDialog();
						try {
							// The response is first checked as JSON; malformed text throws
							// JSONException, which is caught below with no toast, after the dialog
							// has already been dismissed.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							  Gson gson = new Gson();//创建GSON解析类 
							  mUserInfo = gson.fromJson( jsonObject.toString(), Response.class);
							  Log.d("mUserInfo", mUserInfo.getResult()+"");
							  if (mUserInfo.isSuccess()) {
								  // The token is stored through string concatenation, so a null
								  // token is saved as the text "null".
								  PreferenceUtil.putString( mSuperActivity, BaseConstant.PREF_TOKE_STRING,mUserInfo.getResult().getTOKEN()+"");

								  // 重新登录后再次提交订单
								  submitOrder(requestOrder, mSuperActivity);
							  
							  }else {
								  // A rejected login shows the server message and the order is not
								  // resubmitted.
								  NewToast.makeText(mSuperActivity, mUserInfo.getMessage());
							}
							 
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mSuperActivity.dismissLoadingDialog();
						Log.d("onFailure==", msg + "");
						// A transport failure shows the login_failure string and does not retry
						// the order.
						NewToast.makeText(mSuperActivity,  R.string.login_failure);

					}
				});

	}
	
	
	/**
	 * Fixes BaseResponse's type argument to UserInfo, so Gson can deserialize the result field as
	 * a UserInfo.
	 */
	private class Response extends BaseResponse<UserInfo>{
	}

}
