/*
 * Collects details for an errand-type order: a reservation time from a combined date and time
 * picker dialog, plus contact name, phone, address and an optional remark. The `time` Calendar
 * holds the chosen moment across dialog openings, and its formatted value is written into the time
 * text view. submit reads and checks the fields in a fixed order, then opens a confirmation
 * dialog. Confirming builds a RequestOrder of type PPDD and passes it to API.submitOrder with this
 * activity.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.OrderType;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RunActivity extends SuperActivity {
	@V
	private Button run_order_titlebar_left_btn;
	@V
	private TextView tv_run_title, run_order_timeTextView,
			run_order_commitOrderTextView;
	@V
	private EditText run_order_phoneEditText, run_order_nameEditText,
			run_order_addressEditText, run_order_remarksEditText;
	@V
	private ImageView run_order_infoImageView;
	private LaoBanDialog dlg;
	private String runtime, name, phone, address, remark;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Shared by the picker listeners and the confirm button. Each new dialog starts from its
	 * value, so reopening shows the last chosen moment. Seconds and milliseconds are never set;
	 * they keep the creation-time values.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(this);
		run_order_timeTextView.setOnClickListener(this);
		run_order_titlebar_left_btn.setOnClickListener(this);
		run_order_commitOrderTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.run_order_titlebar_left_btn:
			back();
			break;
		case R.id.run_order_timeTextView:
			dateTimePickerDialog();
			break;
		case R.id.run_order_commitOrderTextView:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		runtime = run_order_timeTextView.getText().toString().trim();
		phone = run_order_phoneEditText.getText().toString().trim();
		name = run_order_nameEditText.getText().toString().trim();
		address = run_order_addressEditText.getText().toString().trim();
		remark = run_order_remarksEditText.getText().toString().trim();
		// Checks run in order: time, name, phone, address. Only the first failing one shows a
		// toast, and the remark may be empty.
		if ("".equals(CommonUtils.isNull(runtime))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_run_time));
		} else if ("".equals(CommonUtils.isNull(name))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_name));
		} else if (!CommonUtils.isMobile(phone)) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_phone));
		} else if ("".equals(CommonUtils.isNull(address))) {
			NewToast.makeText(getApplicationContext(), getResources()
					.getString(R.string.toast_address));
		} else {
			showConfirmDialog();
		}
	}

	private void showConfirmDialog() {
		dlg = new LaoBanDialog(RunActivity.this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			// The listener uses the values submit stored in the fields, not the current text in
			// the views.
			dlg.setOnClickOK(new OnClickOKListener() {

				@Override
				public void onClickOK() {
					dlg.dismiss();
					RequestOrder requestOrder = new RequestOrder();
					// The order type is sent as the string form of the PPDD constant.
					requestOrder.ORDER_TYPE = OrderType.PPDD.toString();
					requestOrder.reservation_time = runtime;
					requestOrder.contactor_person = name;
					requestOrder.contactor_phone = phone;
					requestOrder.contactor_address = address;
					requestOrder.remark = remark;
					API.submitOrder(requestOrder, RunActivity.this);
				}
			});
		}
	}

	private AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		// 初始化时间
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Live picker changes write into `time` straight away. Cancelling the dialog
				// therefore keeps them in `time`, but leaves the text view unchanged.
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);

		// 初始化日期监听事件
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// Calendar.MONTH and DatePicker both count months from zero, so the value passes through
		// without adjustment.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), dateListener);

		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));

		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(this).setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pickers' final values are read again here, so the stored time does
						// not depend on the change listeners having fired.
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						// The pattern gives text such as "2024-03-05 14:30:37". The seconds part
						// comes from the Calendar's creation time, because the pickers only set
						// date, hour and minute.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						run_order_timeTextView.setText(format.format(time
								.getTime()));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
		return dialog;
	}
}
