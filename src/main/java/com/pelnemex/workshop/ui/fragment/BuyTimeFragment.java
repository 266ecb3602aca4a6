/*
 * Lets the user pick a date and time, enter a name, phone, address and remark, and submit them as
 * an order of type OrderType.SJGF. Tapping the time text opens dateTimePickerDialog, which writes
 * the choice into the shared Calendar time and shows it in buytime_timeTextView. submit reads that
 * text and the inputs back into fields, validates them, and opens a LaoBanDialog. Its OK callback
 * builds the RequestOrder from those fields and passes it to API.submitOrder with the hosting
 * SuperActivity. Because time persists between dialogs, each reopening starts from the last picked
 * value.
 */
package com.pelnemex.workshop.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseFragment;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.bean.OrderType;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.OnClickOKListener;
import com.pelnemex.workshop.view.TabHeadView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BuyTimeFragment extends BaseFragment implements OnClickListener{
	@V private TabHeadView bv_addorder_back ;
	@V private Button btn_addorder_ok ;
	@V private TextView buytime_timeTextView;
	@V private EditText buytime_phoneEditText , buytime_nameEditText , 
		buytime_addressEditText , buytime_remarksEditText;
	/**
	 * Set by submit on each tap and read later by the confirm callback, so they hold the values
	 * present when the user tapped the form's OK button.
	 */
	private String buytime , phone , name , address , remark;
	private LaoBanDialog dlg;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;
	/**
	 * Starts at the current moment in the China locale and is updated by both picker listeners and
	 * the positive button. It is kept for the fragment's life, so the next dialog opens on the
	 * last value.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_addorder, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init runs right after the inject call and uses the view fields, so this order is needed.
		Injector.getInstance().inject(getActivity(), this , view);
		init();
	}
	
	private void init(){	
		bv_addorder_back.getLeftButton().setBackgroundResource(R.drawable.btn_back1_normal);
		bv_addorder_back.getRightButton().setVisibility(View.GONE);
		bv_addorder_back.getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left header button opens the menu rather than going back.
				mSuperActivity.menu.showMenu();
			}
		});
		btn_addorder_ok.setOnClickListener(this);
		buytime_timeTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buytime_timeTextView:
			dateTimePickerDialog();
			break;
		case R.id.btn_addorder_ok:
			submit();
			break;
		}
	}
	
	private void submit(){
		buytime = buytime_timeTextView.getText().toString().trim();
		phone = buytime_phoneEditText.getText().toString().trim();
		name = buytime_nameEditText.getText().toString().trim();
		address = buytime_addressEditText.getText().toString().trim();
		remark = buytime_remarksEditText.getText().toString().trim();
		// Checks run in the order time, name, phone, address. The remark is optional and never
		// checked, and only the first failing check shows a toast.
		if ("".equals(CommonUtils.isNull(buytime))) {
			NewToast.makeText(getActivity(),getResources().getString(R.string.toast_run_time));
		} else if("".equals(CommonUtils.isNull(name))){
			NewToast.makeText(getActivity(),getResources().getString(R.string.toast_name));
		} else if(!CommonUtils.isMobile(phone)){
			NewToast.makeText(getActivity(), getResources().getString(R.string.toast_phone));
		}else if("".equals(CommonUtils.isNull(address))){
			NewToast.makeText(getActivity(),getResources().getString(R.string.toast_address));
		}else{
			showConfirmDialog();
		}
	}
	
	private void showConfirmDialog() {
		dlg = new LaoBanDialog(getActivity());
		if (dlg.isShowing()) {
			dlg.dismiss();
		} else {
			dlg.onCreate();
			dlg.setOnClickOK(new OnClickOKListener() {

				@Override
				public void onClickOK() {
					dlg.dismiss();
					RequestOrder order = new RequestOrder();
					order.ORDER_TYPE = OrderType.SJGF.toString();
					order.reservation_time = buytime;
					order.contactor_person = name;
					order.contactor_phone = phone;
					order.contactor_address = address;
					order.remark = remark;
					API.submitOrder(order, mSuperActivity);
				}
			});
		}
	}
	
	private AlertDialog dateTimePickerDialog() {
		
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(getActivity())
		        .inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);

		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
		    @Override
		    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		    	time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		        time.set(Calendar.MINUTE, minute);   
		    }
		};
		timePicker.setOnTimeChangedListener(timeListener);

		OnDateChangedListener dateListener = new OnDateChangedListener() {
		    @Override
		    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    	time.set(Calendar.YEAR, year);   
		        time.set(Calendar.MONTH, monthOfYear);
		        time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    }
		};
		// Both pickers are seeded from time, so reopening shows the last value the pickers held
		// rather than the clock. This holds even if that dialog was cancelled, since the listeners
		// write to time on every change.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE), dateListener);
		
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(getActivity())
		        .setTitle("设置日期时间")
		        .setView(dateTimeLayout)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // Reads the pickers again on confirm, so time matches what is shown even
		                // if a change listener did not fire. Seconds are never set anywhere, so
		                // they keep the seconds of the moment the fragment was created.
		                time.set(Calendar.YEAR, datePicker.getYear());
		        		time.set(Calendar.MONTH, datePicker.getMonth());
		        		time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		        		time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		        	    time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		        	    
		        	    // Uses a 24-hour pattern with seconds. submit sends this exact text as
		        	    // reservation_time, and an empty text fails its first check.
		        	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        	    buytime_timeTextView.setText(format.format(time.getTime()));  
		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }).show();
		// The builder's show() has already displayed the dialog, and onClick ignores this return
		// value.
		return dialog;
		}
}
