/*
 * Runs a takeout order screen. It reads a WaimaiType passed under the "waimai" extra and loads
 * that shop's details over HTTP to fill the header. The user picks a delivery time from a
 * date/time dialog that edits the shared `time` calendar. On submit, the form fields are read and
 * validated, then a LaoBanDialog asks for confirmation before a RequestOrder is built and passed
 * to API.submitOrder. onCreate must call init() before setView(), because injection fills the view
 * fields that the HTTP callback writes to.
 */
package com.pelnemex.workshop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.bean.ResponseShopDetail;
import com.pelnemex.workshop.bean.WaimaiType;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WaiMaiOrderActivity extends SuperActivity {
	
	@V
	private Button waimai_order_titlebar_left_btn;
	
	@V
	private RelativeLayout waimai_order_info_Layout;
	@V
	private RelativeLayout waimai_order_time_Layout;
	@V
	private RelativeLayout waimai_order_name_Layout;
	@V
	private RelativeLayout waimai_order_phone_Layout;
	@V
	private RelativeLayout waimai_canting_address_Layout;
	@V
	private RelativeLayout waimai_order_address_Layout;
	@V
	private RelativeLayout waimai_order_remarks_Layout;
	
	@V
	private TextView waimai_order_commitOrderTextView; // 提交订单
	@V
	private TextView waimai_order_shopNameTextView;
	@V
	private TextView waimai_order_shopAddrTextView;
	@V
	private ImageView waimai_order_infoImageView;
	@V
	private TextView waimai_order_advancePriceTextView;
	@V
	private TextView waimai_order_timeTextView;
	@V
	private EditText waimai_order_nameEditText;
	@V
	private EditText waimai_order_remarksEditText;
	@V
	private EditText waimai_order_phoneEditText;
	@V
	private EditText waimai_canting_addressEditText;
	@V
	private EditText waimai_order_addressEditText;
	
	@V
	private LinearLayout waimai_order_infoTexts_Layout;
	
	/**
	 * These form values are captured on each submit tap, and the confirm dialog's OK handler reads
	 * them later to build the order.
	 */
	private String waimaitime;
	private String name;
	private String phone;
	private String canting_address;
	private String address;
	private String remark;
	private String store_id;
	
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Starts at the moment the activity is created. The pickers read it to set their starting
	 * values, and their listeners write back to it, so a reopened dialog starts from the last
	 * value picked.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	
	
	private LaoBanDialog dlg;

	/**
	 * Guards against repeated taps on the time row. It is set false when the dialog opens, and
	 * TimeThread sets it back to true after 2 seconds, so any taps in between are ignored.
	 */
	private boolean processFlag = true; // 默认第一次进来为true 		
	
	private ResponseShopDetail detail;
	private WaimaiType waimai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_order);
		init();
		setView();
	}
	
	private void setView(){
		// The cast assumes the launching intent put a WaimaiType under "waimai"; its ID becomes
		// the store_id sent with the order.
		waimai = (WaimaiType) getIntent().getSerializableExtra("waimai");
		store_id = waimai.getID();
		requestDetail(store_id);
	}
	
	private void requestDetail(String id) {
		// With no network, only a toast is shown. No request is made and the shop header stays
		// blank, although the form can still be filled in and submitted.
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
			return;
		}
		
		HttpUtils http = new HttpUtils();
		// The id is appended straight into the query string. The callback then writes into views
		// that init() has already injected.
		http.send(HttpRequest.HttpMethod.GET, API.shopDetail + "?id="+id,
	            new RequestCallBack<String>() {
	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	            try {
					if (responseInfo.result != null) {
						Gson gson = new Gson();
						// Any parse or view error is caught below and only printed, which leaves
						// the header unchanged. The price gets a suffix, so a PRICE of 20 is shown
						// as "20元起".
						detail = gson.fromJson(responseInfo.result, ResponseShopDetail.class);
						waimai_order_shopNameTextView.setText(detail.NAME);
						waimai_order_shopAddrTextView.setText(detail.ADDRESS);
						waimai_order_advancePriceTextView.setText(detail.PRICE+"元起");
						ImageLoader.getInstance().displayImage(detail.PIC_URL, waimai_order_infoImageView, getDisplayOption());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        @Override
	        public void onFailure(HttpException error, String msg) {
	            System.out.println(msg);
	        }
		});
	}

	

	private void init() {
		// Injection must come first, because every @V field is null until it runs and each line
		// below dereferences one.
		Injector.getInstance().inject(this);
		waimai_order_titlebar_left_btn.setOnClickListener(this);
		waimai_order_commitOrderTextView.setOnClickListener(this);
		waimai_order_time_Layout.setOnClickListener(this);
		
		// Alpha runs from 0 to 255, so 229 is about 90% opaque, 204 is 80%, 153 is 60%, 127 is
		// about 50%, 102 is 40% and 235 is about 92%. Opacity fades from the info block down to
		// the remarks row.
		waimai_order_info_Layout.getBackground().setAlpha(229);
		waimai_order_time_Layout.getBackground().setAlpha(204);
		waimai_order_name_Layout.getBackground().setAlpha(153);
		waimai_order_phone_Layout.getBackground().setAlpha(127);
		waimai_canting_address_Layout.getBackground().setAlpha(127);
		waimai_order_address_Layout.getBackground().setAlpha(127);
		waimai_order_remarks_Layout.getBackground().setAlpha(102);
		waimai_order_commitOrderTextView.getBackground().setAlpha(153);
		waimai_order_infoTexts_Layout.getBackground().setAlpha(235);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_order_titlebar_left_btn:
			back();
			break;
			
		case R.id.waimai_order_time_Layout:
			if (processFlag) {
				dateTimePickerDialog();
				processFlag = false;
				new TimeThread().start();
			}
			break;
		
		case R.id.waimai_order_commitOrderTextView:
			waimaitime = waimai_order_timeTextView.getText().toString().trim();
			name = waimai_order_nameEditText.getText().toString().trim();
			phone = waimai_order_phoneEditText.getText().toString().trim();
			canting_address = waimai_canting_addressEditText.getText().toString().trim();
			address = waimai_order_addressEditText.getText().toString().trim();
			remark = waimai_order_remarksEditText.getText().toString().trim();
			
			// The time counts as missing when it is empty or still shows the laoren_arrive_time
			// placeholder text. The text view only changes from that placeholder after the
			// picker's OK button is pressed.
			if (!(CommonUtils.isNull_nie(waimaitime) || waimaitime.equals(getResources().getString(R.string.laoren_arrive_time)))) {
				// An empty result from CommonUtils.isNull counts as a missing field. Checks run in
				// this order: time, name, phone, restaurant address, delivery address. Only the
				// first failure is reported.
				if (!("".equals(CommonUtils.isNull(name)))) {
					// The phone goes through CommonUtils.isMobile rather than the emptiness check
					// used for the other fields. A number that is present but fails that test gets
					// the toast_phone message.
					if (CommonUtils.isMobile(phone)) {
						if (!("".equals(CommonUtils.isNull(canting_address)))) {
							if (!("".equals(CommonUtils.isNull(address)))) {
								showConfirmDialog();
							} else {
								NewToast.makeText(getApplicationContext(), getResources().getString(R.string.toast_address));
							}
						} else {
							NewToast.makeText(getApplicationContext(), "餐厅地址不能为空");
						}
					} else {
						NewToast.makeText(getApplicationContext(), getResources().getString(R.string.toast_phone));
					}
				} else {
					NewToast.makeText(getApplicationContext(), getResources().getString(R.string.toast_name));
				}
			} else {
				NewToast.makeText(getApplicationContext(), "送餐时间不能为空");
			}
		// The commit case has no break and falls through here, but default only breaks, so nothing
		// more happens.
		default:
			break;
		}
	}
	
	

	/**
	 * A new LaoBanDialog is created on every call and kept in dlg, so that onDestroy can dismiss
	 * it.
	 */
	private void showConfirmDialog() {
		dlg = new LaoBanDialog(this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {
				@Override
				public void onClickOK() {
					dlg.dismiss();
					 
					// Order type "WMDD" marks this as a takeout order. The delivery address fills
					// both contactor_address and SEND_ADDRESS, and the restaurant address goes to
					// STORE_ADDRESS. Every value comes from the fields captured on the last submit
					// tap.
					RequestOrder o = new RequestOrder();
					o.ORDER_TYPE = "WMDD";
					o.contactor_address = address;
					o.contactor_person = name;
					o.contactor_phone = phone;
					o.remark = remark;
					o.reservation_time = waimaitime;
					o.store_id = store_id;
					o.STORE_ADDRESS = canting_address;
					o.SEND_ADDRESS = address;
					API.submitOrder(o, WaiMaiOrderActivity.this);
					
				}
			});
		}
	}
	
	/**
	 * Null-safe. It dismisses the dialog only if it is showing, then drops the reference so it is
	 * never reused.
	 */
	private void dismisMyDialog() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismisMyDialog();
	}
	
	public AlertDialog dateTimePickerDialog() {
		// Inflated without a parent, because the layout is passed to the AlertDialog as its
		// content view.
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// These listeners update `time` as the pickers move, even if the user then
				// cancels. The next opening will start from those edited values, but the text view
				// will not change.
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// Calendar.MONTH and DatePicker months are both zero-based, so the values pass through
		// unchanged in either direction, for example 0 for January.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		dialog = new AlertDialog.Builder(this).setTitle("设置日期时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The values are read from the pickers again on OK, so the final choice is
						// used even if a change listener did not fire. Seconds are never set here,
						// so they keep whatever value `time` already held. The result is formatted
						// as yyyy-MM-dd HH:mm:ss, for example 2 PM on the 5th of March shows as
						// ...-03-05 14:00:ss.
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						waimai_order_timeTextView.setText(df.format(time.getTime()));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
		// The dialog is already shown by the time it is returned; onClick ignores the return
		// value.
		return dialog;
	}
	
	/** 设置延时2秒再点击 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, the exception is printed and processFlag stays
				// false, so the time row will not open again.
				Thread.sleep(2000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
