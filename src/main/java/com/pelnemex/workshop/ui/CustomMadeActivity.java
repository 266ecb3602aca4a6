/*
 * Collects a custom service request for the type in App.getInstance().type: init sets the title
 * and order code for TONGCHENG, CHONGWU or PEIPAO, and for TONGCHENG also shows the name, phone
 * and time inputs and hides the price row. Tapping the time field opens a date and time dialog
 * that writes a formatted timestamp into timeTextView, guarded against reopening for two seconds.
 * The confirm button validates the inputs in order; after the user accepts a LaoBanDialog, a
 * RequestOrder is built from the captured values and passed to API.submitOrder.
 */
package com.pelnemex.workshop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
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

public class CustomMadeActivity extends SuperActivity implements
		View.OnClickListener {
	@V
	private ImageView img_login_back;
	@V
	private TextView cancelTextView, sureTextView, title, timeTextView;
	@V
	private View name_View, phone_View, time_View;
	@V
	private RelativeLayout rl_price;
	@V
	private EditText maoshu, nameEditText, phoneEditText;
	/**
	 * Snapshot of the inputs taken when the confirm button is tapped; the dialog's OK handler
	 * reads these, not the live EditTexts. type holds the order code set in init.
	 */
	private String timeString, name, phone, content, type;
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Chosen date and time; it starts at the moment the activity is created and keeps the last
	 * pick, so reopening the dialog starts from the previous choice.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	/**
	 * False while a picker dialog was opened less than two seconds ago; TimeThread sets it back to
	 * true.
	 */
	private boolean processFlag = true;
	private LaoBanDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custommade);
		init();
	}

	private void init() {
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		if (App.getInstance().type == BaseConstant.TONGCHENG) {
			title.setText(getResources().getString(R.string.custommade));
			type = "TCDD";
			name_View.setVisibility(View.VISIBLE);
			nameEditText.setVisibility(View.VISIBLE);
			phoneEditText.setVisibility(View.VISIBLE);
			time_View.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			rl_price.setVisibility(View.GONE);
		} else if (App.getInstance().type == BaseConstant.CHONGWU) {
			title.setText(getResources().getString(R.string.chongwu));
			type = "LCWDD";
		} else if (App.getInstance().type == BaseConstant.PEIPAO) {
			title.setText(getResources().getString(R.string.wantpeipao));
			type = "PPDD";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			CommonUtils.hide(CustomMadeActivity.this);
			back();

			break;
		case R.id.timeTextView:
			if (processFlag) {
				dateTimePickerDialog();// 设置日期和时间
				processFlag = false;
				new TimeThread().start();
			}

			break;
		case R.id.cancelTextView:
			CommonUtils.hide(CustomMadeActivity.this);
			back();
			break;
		case R.id.sureTextView:
			content = maoshu.getText().toString().trim();
			name = nameEditText.getText().toString().trim();
			phone = phoneEditText.getText().toString().trim();
			timeString = timeTextView.getText().toString().trim();
			// Checks stop at the first failure with a toast: the name must be non-empty, the phone
			// must pass CommonUtils.isMobile, the content must be non-empty, and the time must
			// have been picked for TONGCHENG only.
			if ("".equals(CommonUtils.isNull(name))) {
				NewToast.makeText(getApplicationContext(), getResources()
						.getString(R.string.toast_name));
				break;
			}
			if (!CommonUtils.isMobile(phone)) {
				NewToast.makeText(getApplicationContext(), getResources()
						.getString(R.string.toast_phone));
				break;
			}
			if ("".equals(CommonUtils.isNull(content))) {
				NewToast.makeText(getApplicationContext(), getResources()
						.getString(R.string.toast_need));
				break;
			}
			if (App.getInstance().type == BaseConstant.TONGCHENG
					&& "".equals(CommonUtils.isNull(timeString))) {
				NewToast.makeText(getApplicationContext(), getResources()
						.getString(R.string.toast_time));
				break;
			}
			showConfirmDialog();
			break;
		}
	}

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
					// Built from the values captured at tap time; reservation_time is the
					// formatted text from timeTextView, or empty if no time was chosen.
					RequestOrder requestOrder = new RequestOrder();
					requestOrder.ORDER_TYPE = type;
					requestOrder.contactor_person = name;
					requestOrder.contactor_phone = phone;
					requestOrder.remark = content;
					requestOrder.reservation_time = timeString;
					API.submitOrder(requestOrder, CustomMadeActivity.this);
				}
			});
		}
	}

	/**
	 * Inflates the picker layout, seeds both pickers from time and shows the dialog. The listeners
	 * keep time in step as the user scrolls, and OK reads both pickers again before formatting.
	 */
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater
				.from(CustomMadeActivity.this).inflate(
						R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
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
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		dialog = new AlertDialog.Builder(this)
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The pickers are read again here rather than relying only on the change
						// listeners.
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						// Seconds are never picked, so the ss part keeps whatever seconds time
						// held since creation; choosing 14:05 gives 14:05:37 if time was created
						// at second 37.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						timeTextView.setText(format.format(time.getTime()));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel leaves time as the listeners left it, so the next dialog opens on
					// those values even though timeTextView was not updated.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		return dialog;
	}

	// Re-enables the time picker two seconds after it was opened, to ignore repeated taps
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(2000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
