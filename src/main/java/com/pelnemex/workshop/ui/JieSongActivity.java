/*
 * Collects a pickup-and-drop-off booking and sends it through API.submitOrder as a RequestOrder.
 * Taps on the back button, time text, car type row and commit text all arrive in onClick, which
 * opens the date-time dialog, fetches car types or validates the form. The car-type fetch replaces
 * lists from the server and then opens a popup whose choice sets cartype. Submitting reads the
 * text fields, stops at the first invalid one with a toast, and only then shows a confirm dialog
 * whose OK button sends the order.
 */
package com.pelnemex.workshop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.SelectAdapter;
import com.pelnemex.workshop.bean.KeShiName;
import com.pelnemex.workshop.bean.OrderType;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class JieSongActivity extends SuperActivity {
	@V
	private Button jiesong_order_titlebar_left_btn;
	
	@V
	private TextView jiesong_order_timeTextView,
					jiesong_order_commitOrderTextView,
					jiesong_cartypeEditText;
	@V
	private RelativeLayout 	jiesong_cartype_Layout;
	@V
	private EditText jiesong_order_nameEditText,
					jiesong_order_phoneEditText,
					jie_addressEditText,song_addressEditText,
					jiesong_order_remarksEditText;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Shared by both picker listeners and the OK button; it starts at the moment the activity was
	 * created and keeps the last picked value, so each opening of the dialog starts from the
	 * previous choice.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private AlertDialog dialog;
	/**
	 * Filled by submit from the text fields and read later by the confirm callback; cartype alone
	 * is set only by choosing a row in the car type popup, so it stays null until then.
	 */
	private String name,phone,jiesongtime,jieaddress,songaddress,cartype,remark;
	private List<KeShiName> lists = new ArrayList<>();
	private PopupWindow popuCar;
	/**
	 * Captured in onCreate and reused to dim and restore the window around the car type popup, so
	 * chooseCarTypePopu relies on onCreate having run first.
	 */
	private WindowManager.LayoutParams lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesong);
		setView();
		lp = this.getWindow().getAttributes();
	}

	private void setView(){
		Injector.getInstance().inject(this);
		jiesong_order_titlebar_left_btn.setOnClickListener(this);
		jiesong_order_timeTextView.setOnClickListener(this);
		jiesong_order_commitOrderTextView.setOnClickListener(this);
		jiesong_cartype_Layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jiesong_order_titlebar_left_btn:
			back();
			break;
		case R.id.jiesong_order_timeTextView:
			dateTimePickerDialog();
			break;
		case R.id.jiesong_cartype_Layout:
			requestCarType();
			break;
		case R.id.jiesong_order_commitOrderTextView:
			submit();
			break;
			default:
				break;
		}
	}
	/**
	 * Each tap sends a new GET; the popup is built only in onSuccess, so it appears once the list
	 * has arrived, and on failure nothing is shown and lists stays empty after the clear.
	 */
	private  void requestCarType() {
		final HttpUtils httpUtils = new HttpUtils();
		lists.clear();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				API.car_type,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						lists = gson.fromJson(responseInfo.result,new TypeToken<List<KeShiName>>() {}.getType());
						chooseCarTypePopu();
					}

					@Override
					public void onFailure(HttpException error,
										  String msg) {
					}
				});
	}
	private void chooseCarTypePopu() {
		View selectView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_selector_keshi, null);
		final ListView listViewCarType = (ListView) selectView.findViewById(R.id.list_one);
		// Row count used both to cap the list height and to place the popup above the car type
		// row.
		int height = lists.size();
		// Show at most five rows, each as tall as the car type row
		if (lists.size() > 5) {
			height = 5;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewCarType.getLayoutParams();
			params.height = jiesong_cartype_Layout.getHeight() * height;
			listViewCarType.setLayoutParams(params);
		}
		final SelectAdapter<KeShiName> carTypeAdapter = new SelectAdapter<KeShiName>(this, lists);
		listViewCarType.setAdapter(carTypeAdapter);
		listViewCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes lists, the same list given to the adapter, so the shown NAME
				// and the stored ID come from one entry.
				jiesong_cartypeEditText.setText(lists.get(position).getNAME());
				cartype = lists.get(position).getID();
				carTypeAdapter.notifyDataSetChanged();
				popuCar.dismiss();
			}
		});
		popuCar = new PopupWindow(selectView);
		popuCar.setWidth(jiesong_cartype_Layout.getWidth());
		popuCar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popuCar.setOutsideTouchable(true);
		popuCar.setFocusable(true);
		// Dims the activity window to 40 percent while the popup is up; the dismiss listener sets
		// it back to full whether the popup closes by a choice or by an outside touch.
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		popuCar.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popuCar.setBackgroundDrawable(new ColorDrawable());
		int[] location = new int[2];
		jiesong_cartype_Layout.getLocationOnScreen(location);
		popuCar.setAnimationStyle(R.style.TypeSelAnimationFadeBottom);
		// Shifts the popup up by height rows so that, given rows as tall as the car type row, its
		// bottom meets the top of that row: with 8 types and a 100 px row, height is 5 and the
		// popup starts 500 px above; with 3 types, 300 px above.
		popuCar.showAtLocation(jiesong_cartype_Layout, Gravity.NO_GRAVITY, location[0], location[1] - jiesong_cartype_Layout.getHeight() * height);
	}
	private void submit() {
		jiesongtime = jiesong_order_timeTextView.getText().toString().trim();
		name = jiesong_order_nameEditText.getText().toString().trim();
		phone = jiesong_order_phoneEditText.getText().toString().trim();
		jieaddress = jie_addressEditText.getText().toString().trim();
		songaddress = song_addressEditText.getText().toString().trim();
		remark = jiesong_order_remarksEditText.getText().toString().trim();
		// Checks run in this order and only the first failure shows a toast; remark is never
		// checked and may be empty. A field counts as empty when CommonUtils.isNull returns an
		// empty string, and cartype is checked here even though it comes from the popup.
		if ("".equals(CommonUtils.isNull(jiesongtime))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_run_time));
		} else if ("".equals(CommonUtils.isNull(name))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_name));
		} else if (!CommonUtils.isMobile(phone)) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_phone));
		}else if ("".equals(CommonUtils.isNull(cartype))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_jiesong_cartype));
		}else if ("".equals(CommonUtils.isNull(jieaddress))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_jie_address));
		}else if ("".equals(CommonUtils.isNull(songaddress))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_song_address));
		}else {
			showConfirmDialog();
		}
	}
	private LaoBanDialog dlg;

	private void showConfirmDialog() {
		dlg = new LaoBanDialog(JieSongActivity.this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {
				@Override
				public void onClickOK() {
					dlg.dismiss();
					RequestOrder requestOrder = new RequestOrder();
					// The order type is fixed for this screen; the pickup address goes into
					// contactor_address and the drop-off address into SEND_ADDRESS.
					requestOrder.ORDER_TYPE = OrderType.LCWDD.toString();
					requestOrder.reservation_time = jiesongtime;
					requestOrder.contactor_person = name;
					requestOrder.contactor_phone = phone;
					requestOrder.remark = remark;
					requestOrder.CAR_TYPE = cartype;
					requestOrder.SEND_ADDRESS = songaddress;
					requestOrder.contactor_address = jieaddress;
					API.submitOrder(requestOrder,JieSongActivity.this);


				}
			});
		}
	}
	private AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);

		// These listeners write time as the user scrolls, so even a cancelled dialog leaves its
		// choice in time and the next opening starts from it, while the time text stays unchanged.
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);

		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// DatePicker and Calendar both count months from zero, so MONTH passes through without
		// adjustment.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(this)
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								time.set(Calendar.YEAR, datePicker.getYear());
								time.set(Calendar.MONTH,
										datePicker.getMonth());
								time.set(Calendar.DAY_OF_MONTH,
										datePicker.getDayOfMonth());
								time.set(Calendar.HOUR_OF_DAY,
										timePicker.getCurrentHour());
								time.set(Calendar.MINUTE,
										timePicker.getCurrentMinute());

								// The pickers never set seconds, so they keep the value from when
								// time was created; picking 14:05 can give a text such as
								// 14:05:37.
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								jiesong_order_timeTextView.setText(format
										.format(time.getTime()));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		return dialog;
	}
}
