/*
 * Lets a user book a table at the shop passed in the launching intent. The shop's name, address,
 * starting price and picture are shown from the intent first, then replaced by the fields of a
 * shop-detail GET request. Tapping the time row opens a date/time picker dialog. Its listeners and
 * confirm button write into the shared Calendar `time`, and confirming also fills timeTextView.
 * Tapping the commit button runs check(), then a LaoBanDialog whose OK callback builds a
 * RequestOrder from the form and passes it to API.submitOrder.
 */
package com.pelnemex.workshop.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.pelnemex.workshop.bean.ShopList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class WantDingZuoActivity extends SuperActivity implements View.OnClickListener {
	

	@V
	private ImageView img_login_back;

	@V
	private ListView xlistView;

	@V
	private ScrollView scrollview;

	@V
	private EditText remarksEditText;

	@V
	private EditText phoneEditText;

	@V
	private EditText nameEditText;

	@V
	private RelativeLayout remarks_Layout;

	@V
	private RelativeLayout phone_Layout;

	@V
	private RelativeLayout name_Layout;

	@V
	private TextView commitOrderTextView;

	@V
	private TextView shopNameTextView;

	@V
	private TextView shopAddrTextView;

	@V
	private TextView timeTextView;

	@V
	private EditText peoplecountEditText;

	@V
	private TextView advancePriceTextView;

	@V
	private ImageView infoImageView;

	@V
	private LinearLayout infoTexts_Layout;

	@V
	private RelativeLayout peoplecount_Layout;

	@V
	private RelativeLayout info_Layout;

	@V
	private RelativeLayout time_Layout;

	/**
	 * Confirmation dialog. It is recreated on each valid commit tap and cleared by dismisMyDialog
	 * in onDestroy.
	 */
	private LaoBanDialog dlg;

	/**
	 * Holds the reservation moment, starting at the creation instant. The picker listeners, the
	 * confirm button and the picker seeding all share it, so a reopened picker starts from the
	 * last value.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private AlertDialog dialog;
	private ShopList shopList;

	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * Set false for about two seconds after the picker opens. It is written by TimeThread and read
	 * on the UI thread in onClick.
	 */
	private boolean processFlag = true;
	private String storeId = "";
	private String order_no = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_want_dingzuo);
		init();
	}

	private void init() {
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		commitOrderTextView.setOnClickListener(this);
		time_Layout.setOnClickListener(this);

		// Alpha drops row by row down the form, from 0xE5 (229) to 0x66 (102).
		info_Layout.getBackground().setAlpha(0xe5);// 透明度0~255
		time_Layout.getBackground().setAlpha(0xCC);// 透明度0~255
		peoplecount_Layout.getBackground().setAlpha(0xB2);// 透明度0~255
		name_Layout.getBackground().setAlpha(0x99);// 透明度0~255
		phone_Layout.getBackground().setAlpha(0x7f);// 透明度0~255
		remarks_Layout.getBackground().setAlpha(0x66);
		commitOrderTextView.getBackground().setAlpha(0x99);
		infoTexts_Layout.getBackground().setAlpha(0xEB);// 透明度0~255
		scrollview.setBackgroundResource(R.drawable.bg);

		setView();

	}

	private void setView() {
		// The intent must carry a ShopList under "shoplist". Every later step, including
		// submitOrder, reads from it.
		shopList = (ShopList) this.getIntent()
				.getSerializableExtra("shoplist");
		shopNameTextView.setText(shopList.getNAME());
		shopAddrTextView.setText(shopList.getADDRESS());
		// For example, a price of 50 shows as "50元起".
		advancePriceTextView.setText(shopList.getPRICE() + "元起");
		ImageLoader.getInstance().displayImage(shopList.getPIC_URL(),
				infoImageView, getDisplayOption());

		requestDetail(shopList.getID());
	}

	private void requestDetail(String storeId) {

		// When offline, only the M000 toast appears and the views keep the intent's values.
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.M000));
		} else {
			HttpUtils http = new HttpUtils();
			// The request is the API.shopDetail URL plus "?id=" and the shop id.
			http.send(HttpRequest.HttpMethod.GET, API.shopDetail + "?id=" + storeId
					, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								// A null body leaves the views as they are. Parse or view errors
								// are caught and printed, with the same result.
								if (response.result != null) {
									Gson gson = new Gson();
									ResponseShopDetail bean = gson.fromJson(response.result,
											ResponseShopDetail.class);
									shopNameTextView.setText(bean.NAME);
									shopAddrTextView.setText(bean.ADDRESS);
									advancePriceTextView.setText(bean.PRICE
											+ "元起");
									ImageLoader
											.getInstance()
											.displayImage(
													bean.PIC_URL,
													infoImageView,
													getDisplayOption());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failure is only printed, so the intent's shop data stays on
							// screen.
							System.out.println(msg);
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			CommonUtils.hide(this);
			back();
			break;
		case R.id.time_Layout:
			// The first tap opens the dialog and clears the flag. Later taps are ignored until
			// TimeThread sets it back.
			if (processFlag) {
				dateTimePickerDialog();
				processFlag = false;
				new TimeThread().start();
			}
			break;
		case R.id.commitOrderTextView:
			// The confirmation dialog appears only when every field passes validation.
			if (check()) {
				showConfirmDialog();
			}
			break;
		}
	}

	private void showConfirmDialog() {
		// Because dlg is replaced before the check, isShowing tests the new instance, not an
		// earlier one.
		dlg = new LaoBanDialog(this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {

				@Override
				public void onClickOK() {
					submitOrder();
				}
			});
		}
	}

	private void dismisMyDialog() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = null;
	}

	private void submitOrder() {
		// dlg is non-null here, because submitOrder is reached only from the OK callback set in
		// showConfirmDialog.
		dlg.dismiss();
		RequestOrder order = new RequestOrder();
		// The order type is the same fixed value for every booking made from this screen.
		order.ORDER_TYPE = "YDDD";
		order.contactor_person = nameEditText.getText().toString().trim();
		order.contactor_phone = phoneEditText.getText().toString().trim();
		order.remark = remarksEditText.getText().toString().trim();
		// This is the text written by the picker's confirm button. Its seconds come from when
		// `time` was created, because the pickers set only hour and minute.
		order.reservation_time = timeTextView.getText().toString().trim();
		order.reservation_person = peoplecountEditText.getText().toString()
				.trim();
		// The store id and price come from the intent's ShopList, not from the refreshed detail
		// response.
		order.store_id = shopList.getID();
		order.price = shopList.getPRICE();
		API.submitOrder(order, WantDingZuoActivity.this);
	}

	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.TimePicker);
		// The 24-hour view gives hourOfDay in the range 0–23, matching Calendar.HOUR_OF_DAY.
		timePicker.setIs24HourView(true);
		TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// These updates happen while the user scrolls the picker and stay in `time` even
				// if the dialog is cancelled.
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(onTimeChangedListener);
		DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				// DatePicker and Calendar both count months from 0, so the month passes through
				// unchanged.
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// Seeding from `time` makes a reopened dialog show the last chosen or adjusted moment.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(this)
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirm reads the pickers directly, so the result is right even
								// when a change listener did not fire.
								time.set(Calendar.YEAR, datePicker.getYear());
								time.set(Calendar.MONTH, datePicker.getMonth());
								time.set(Calendar.DAY_OF_MONTH,
										datePicker.getDayOfMonth());
								time.set(Calendar.HOUR_OF_DAY,
										timePicker.getCurrentHour());
								time.set(Calendar.MINUTE,
										timePicker.getCurrentMinute());
								// For example, hour 19 and minute 5 give "19:05" in the time part
								// of the text.
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								timeTextView.setText(format.format(time
										.getTime()));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the confirmation dialog if it is still showing and drops the reference.
		dismisMyDialog();
	}

	private boolean check() {
		// Fields are checked in on-screen order. Only the first failure shows a toast, and the
		// method then returns false.
		boolean isfinshied = false;
		// Text equal to the laoren_hint_time string counts as no time chosen, the same as empty
		// text.
		if (CommonUtils.isNull_nie(timeTextView.getText().toString().trim())
				|| timeTextView
						.getText()
						.toString()
						.trim()
						.equals(getResources().getString(
								R.string.laoren_hint_time))) {
			NewToast.makeText(getApplicationContext(), "用餐时间不能为空");
		} else if (CommonUtils.isNull_nie(peoplecountEditText.getText()
				.toString().trim())) {
			NewToast.makeText(getApplicationContext(), "用餐人数不能为空");
		} else if (CommonUtils.isNull_nie(nameEditText.getText().toString()
				.trim())) {
			NewToast.makeText(getApplicationContext(), "姓名不能为空");
		} else if (CommonUtils.isNull_nie(phoneEditText.getText().toString()
				.trim())) {
			NewToast.makeText(getApplicationContext(), "电话不能为空");
		} else if (!CommonUtils.isMobile(phoneEditText.getText().toString()
				.trim())) {
			NewToast.makeText(getApplicationContext(), "电话号码格式错误");
		} else {
			isfinshied = true;
		}

		return isfinshied;
	}

	// Re-enables the date/time picker after a short delay to block repeated taps
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				// Waits 2000 ms. If sleep is interrupted, the catch skips the reset and
				// processFlag stays false.
				sleep(2000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
