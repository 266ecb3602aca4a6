/*
 * Takes an order for one of three services chosen by the "type" extra, which must equal one of the
 * chatting, shopping or cleaning strings. initView maps that text to an order type code and shows
 * either the age row or the remarks row. Tapping the time row opens a date-time dialog that writes
 * the shared Calendar time and the time text, then blocks reopening for two seconds through
 * processFlag and TimeThread. Commit runs Judge, which stops at the first invalid field with a
 * toast, and only then opens a confirm dialog whose OK sends a RequestOrder through
 * API.submitOrder.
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

public class LaoRenActivity extends SuperActivity implements View.OnClickListener {

	@V
	private TextView laoren_order_timeTextView, laoren_order_commitOrderTextView,
			laoren_title, titlename;
	@V
	private EditText laoren_order_nameEditText, laoren_order_phoneEditText,
			laoren_order_ageEditText, laoren_order_addressEditText,
			laoren_order_remarksEditText;
	@V
	private RelativeLayout laoren_order_time_Layout,
			laoren_order_name_Layout, laoren_order_phone_Layout,
			laoren_order_age_Layout, laoren_order_address_Layout,
			laoren_order_remarks_Layout;
	@V
	private ImageView laoren_order_infoImageView, img_login_back;

	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Shared by the picker listeners and the OK button; it keeps the last picked value, so each
	 * opening of the dialog starts from the previous choice.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private AlertDialog dialog;
	private String name, age, phone, address, remarke, mtime;
	/**
	 * True when the time picker may be opened; cleared on each opening and set back by TimeThread
	 * about two seconds later.
	 */
	private boolean processFlag = true;
	/**
	 * Display text of the chosen service from the launching intent; shown in both title views and
	 * compared with string resources.
	 */
	private String mType = "";
	/**
	 * Order type code sent as ORDER_TYPE; it stays empty when mType matches none of the three
	 * service strings.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laoren);
		mType = getIntent().getStringExtra("type");
		init();
		initView();
	}

	private void init() {
		Injector.getInstance().inject(this);
		laoren_title.setText(mType);
		titlename.setText(mType);
		img_login_back.setOnClickListener(this);
		laoren_order_time_Layout.setOnClickListener(this);
		laoren_order_commitOrderTextView.setOnClickListener(this);
		// Alpha runs from 0 to 255, so the rows fade from about 90 percent opacity at the time row
		// to 40 percent at remarks; 153 is 60 percent.
		laoren_order_time_Layout.getBackground().setAlpha(229);
		laoren_order_name_Layout.getBackground().setAlpha(204);
		laoren_order_phone_Layout.getBackground().setAlpha(153);
		laoren_order_age_Layout.getBackground().setAlpha(127);
		laoren_order_address_Layout.getBackground().setAlpha(127);
		laoren_order_remarks_Layout.getBackground().setAlpha(102);
		laoren_order_commitOrderTextView.getBackground().setAlpha(153);

	}

	private void initView() {
		// Only chatting shows the age row and hides remarks; shopping and cleaning do the reverse
		// and set their own remark hints.
		if (getString(R.string.chatting).equals(mType)) {
			type = "LRPL";
			laoren_order_infoImageView.setImageResource(R.drawable.liaotian);
			laoren_order_age_Layout.setVisibility(View.VISIBLE);
			laoren_order_remarks_Layout.setVisibility(View.GONE);

			laoren_order_timeTextView
					.setHint(getString(R.string.laoren_hint_laoke_time));
		} else if (getString(R.string.shopping).equals(mType)) {
			type = "LRMC";
			laoren_order_infoImageView.setImageResource(R.drawable.maicai);
			laoren_order_age_Layout.setVisibility(View.GONE);
			laoren_order_remarks_Layout.setVisibility(View.VISIBLE);

			laoren_order_timeTextView
					.setHint(getString(R.string.laoren_hint_shop_time));
			laoren_order_remarksEditText
					.setHint(getString(R.string.laoren_remark_hint_shop));
		} else if (getString(R.string.cleaning).equals(mType)) {
			type = "LRDS";
			laoren_order_infoImageView.setImageResource(R.drawable.dasao);
			laoren_order_age_Layout.setVisibility(View.GONE);
			laoren_order_remarks_Layout.setVisibility(View.VISIBLE);
			laoren_order_timeTextView
					.setHint(getString(R.string.laoren_hint_dasao_time));
			laoren_order_remarksEditText
					.setHint(getString(R.string.laoren_remark_hint_dasao));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			CommonUtils.hide(LaoRenActivity.this);
			back();
			break;
		case R.id.laoren_order_time_Layout:
			// Taps within two seconds of an opening are ignored, so quick repeated taps cannot
			// stack several dialogs.
			if (processFlag) {
				dateTimePickerDialog();
				processFlag = false;
				new TimeThread().start();
			}
			break;
		case R.id.laoren_order_commitOrderTextView:
			Judge();
			break;
		default:
			break;
		}
	}

	private void Judge() {
		mtime = laoren_order_timeTextView.getText().toString().trim();
		name = laoren_order_nameEditText.getText().toString().trim();
		age = laoren_order_ageEditText.getText().toString().trim();
		phone = laoren_order_phoneEditText.getText().toString().trim();
		address = laoren_order_addressEditText.getText().toString().trim();
		remarke = laoren_order_remarksEditText.getText().toString().trim();

		// Checks run in this order and only the first failure shows a toast; the age check comes
		// afterwards and applies only to chatting.
		if ("".equals(CommonUtils.isNull(mtime))) {
			NewToast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.toast_run_time));
		} else if ("".equals(CommonUtils.isNull(name))) {
			NewToast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.toast_name));
		} else if (!CommonUtils.isMobile(phone)) {
			NewToast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.toast_phone));
		} else if ("".equals(CommonUtils.isNull(address))) {
			NewToast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.toast_address));
		} else {
			if (mType.equals(getString(R.string.chatting))) {
				if ("".equals(CommonUtils.isNull(age))) {
					NewToast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.toast_age));
					return;
				} else {
					// Text that is not a whole number, or too large for an int, counts as out of
					// range.
					int mAge;
					try {
						mAge = Integer.parseInt(age);
					} catch (NumberFormatException e) {
						mAge = -1;
					}
					// Accepts 0 to 150 inclusive: "151" and "abc" (which becomes -1) are rejected,
					// while "0" passes.
					if (mAge > 150 || mAge < 0) {
						NewToast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.toast_correct_age));
						return;
					}
				}
			}
			showConfirmDialog();
		}
	}

	private LaoBanDialog dlg;

	private void showConfirmDialog() {
		dlg = new LaoBanDialog(LaoRenActivity.this);
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {
				@Override
				public void onClickOK() {
					dlg.dismiss();
					RequestOrder requestOrder = new RequestOrder();
					// Age and remark are sent for every service even when their row is hidden,
					// carrying whatever text the hidden field holds.
					requestOrder.ORDER_TYPE = type;
					requestOrder.contactor_address = address;
					requestOrder.contactor_person = name;
					requestOrder.contactor_phone = phone;
					requestOrder.remark = remarke;
					requestOrder.AGE = age;
					requestOrder.reservation_time = mtime;
					API.submitOrder(requestOrder, LaoRenActivity.this);
				}
			});
		}
	}

	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);

		// These listeners write time as the user scrolls, so a cancelled dialog still leaves its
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
							public void onClick(
									DialogInterface dialog, int whichButton) {
								time.set(Calendar.YEAR, datePicker.getYear());
								time.set(Calendar.MONTH, datePicker.getMonth());
								time.set(Calendar.DAY_OF_MONTH,
										datePicker.getDayOfMonth());
								time.set(Calendar.HOUR_OF_DAY,
										timePicker.getCurrentHour());
								time.set(Calendar.MINUTE,
										timePicker.getCurrentMinute());

								// The pickers never set seconds, so they keep the value from when
								// time was created.
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								laoren_order_timeTextView.setText(format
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

	// Allows the time picker to be opened again after a short delay
	private class TimeThread extends Thread {
		/**
		 * If the sleep is interrupted, the assignment is skipped and the picker stays locked.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(2000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
