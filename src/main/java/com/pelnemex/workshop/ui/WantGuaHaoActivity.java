/*
 * Books an appointment at one shop. It reads the shop passed in the intent's "shoplist" extra and
 * loads that shop's details over GET. The user then picks a date and time, a keshi fetched for the
 * store, and a zhuanjia fetched for the chosen keshi. keshi_id and zhuanjia_id are set only by
 * taps in the popup lists, and picking a keshi clears the zhuanjia. check() must pass before a
 * confirm dialog appears, and confirming calls API.submitOrder. The time Calendar is shared by the
 * picker dialog, its listeners and timeTextView, and processFlag blocks the picker from reopening
 * for two seconds.
 */
package com.pelnemex.workshop.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.SelectAdapter;
import com.pelnemex.workshop.bean.KeShiName;
import com.pelnemex.workshop.bean.RequestOrder;
import com.pelnemex.workshop.bean.ResponseShopDetail;
import com.pelnemex.workshop.bean.ShopList;
import com.pelnemex.workshop.bean.ZhuanJiaName;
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

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class WantGuaHaoActivity extends SuperActivity implements OnClickListener {

	@V
	private ImageView img_login_back;
	
	@V
	private EditText nameEditText;
	@V
	private EditText phoneEditText;
	@V
	private EditText peoplecountEditText;
	@V
	private EditText remarksEditText;
	@V
	private TextView shopNameTextView;
	@V
	private TextView shopAddrTextView;
	@V
	private TextView advancePriceTextView;
	@V
	private TextView timeTextView;
	@V
	private TextView keshiEditText;
	@V
	private TextView zhuanjiaEditText;
	@V
	private TextView commitOrderTextView;
	@V
	private ImageView infoImageView;
	
	@V
	private RelativeLayout info_Layout;
	@V
	private RelativeLayout time_Layout;
	@V
	private RelativeLayout name_Layout;
	@V
	private RelativeLayout phone_Layout;
	@V
	private RelativeLayout keshi_Layout;
	@V
	private RelativeLayout zhuanjia_Layout;
	
	@V
	private LinearLayout infoTexts_Layout;
	
	@V
	private ScrollView scrollview;
	
	/**
	 * Created once in onCreate and reused to inflate both popup layouts.
	 */
	private LayoutInflater inflater;

	/**
	 * Rebuilt on every keshi or zhuanjia fetch; each popup's item listener dismisses its own
	 * instance.
	 */
	private PopupWindow popukeshi;
	private PopupWindow popuzhuanjia;
	
	private SelectAdapter<KeShiName> keshiadapter;
	private SelectAdapter<ZhuanJiaName> zhuanjiaadapter;
	
	@V
	private ListView xlistView;

	private LaoBanDialog dlg;
	
	/*---时间选择---*/
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Holds the time being chosen and outlives each dialog, so reopening the picker starts from
	 * the last value set, not from now.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	/**
	 * Cleared when the picker opens and set again by TimeThread after 2000 ms, so taps on
	 * time_Layout in that window do nothing.
	 */
	private boolean processFlag = true;
	
	/**
	 * Window attributes captured once in onCreate; the popups write alpha into this same object to
	 * dim the window and restore it on dismiss.
	 */
	private LayoutParams lp;
	private AlertDialog dialog;
	
	/**
	 * An empty string means nothing has been chosen yet; check() and the zhuanjia click test this
	 * with isNull_nie.
	 */
	private String keshi_id = "";
	private String zhuanjia_id = "";
	
	/**
	 * Replaced wholesale by each fetch; the popup item listeners index into whatever list is
	 * current when the tap happens.
	 */
	private List<KeShiName> datakeshi = new ArrayList<KeShiName>();
	private List<ZhuanJiaName> datazhuanjia = new ArrayList<ZhuanJiaName>();
	
	private ShopList shopList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_want_guahao);

		inflater = LayoutInflater.from(this);
		lp = getWindow().getAttributes();
		
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		// Runs before any of the view fields below are used.
		Injector.getInstance().inject(this);

		img_login_back.setOnClickListener(this);
		commitOrderTextView.setOnClickListener(this);
		time_Layout.setOnClickListener(this);
		keshi_Layout.setOnClickListener(this);
		zhuanjia_Layout.setOnClickListener(this);
		
		// Alpha falls row by row down the form, for example 229/255 is about 90% opaque and
		// 102/255 is about 40%.
		info_Layout.getBackground().setAlpha(229); // 0~255透明度值
		time_Layout.getBackground().setAlpha(204); // 0~255透明度值
		name_Layout.getBackground().setAlpha(178); // 0~255透明度值
		phone_Layout.getBackground().setAlpha(153); // 0~255透明度值
		keshi_Layout.getBackground().setAlpha(127); // 0~255透明度值
		zhuanjia_Layout.getBackground().setAlpha(102); // 0~255透明度值
		commitOrderTextView.getBackground().setAlpha(153); // 0~255透明度值
		
		infoTexts_Layout.getBackground().setAlpha(235); // 0~255透明度值
		
		scrollview.setBackgroundResource(R.drawable.bg);
		
		setView();
	}

	private void setView() {
		// A missing extra leaves shopList null, and the getID() call on the next line depends on
		// it.
		shopList = (ShopList) getIntent().getSerializableExtra("shoplist");
		requestDetail(shopList.getID());
	}

	/**
	 * 获取商店详细信息
	 */
	private void requestDetail(String id) {
		// With no network only a toast appears and the detail fields keep their layout defaults.
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			HttpUtils http = new HttpUtils();
			// The id is appended straight to the query string, not passed as a RequestParams entry
			// as the other two requests do.
			http.send(HttpRequest.HttpMethod.GET,API.shopDetail + "?id="+id,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A null body leaves the header untouched; parse or binding errors
								// are caught below and only printed.
								if(responseInfo.result != null){
									Gson gson = new Gson();
									ResponseShopDetail shoplist = gson.fromJson(responseInfo.result, ResponseShopDetail.class);
									shopNameTextView.setText(shoplist.NAME);
									shopAddrTextView.setText(shoplist.ADDRESS);
									// The price gets the "元起" suffix, so a PRICE of 50 shows as
									// "50元起".
									advancePriceTextView.setText(shoplist.PRICE + "元起");
									ImageLoader.getInstance().displayImage(shoplist.PIC_URL, infoImageView, getDisplayOption());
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
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_login_back:
			// 隐藏软件盘
			CommonUtils.hide(this);
			back();
			break;
		case R.id.time_Layout:
			// The flag is cleared right after the dialog opens, so a second quick tap cannot stack
			// another dialog.
			if (processFlag) {
				dateTimePickerDialog();
				processFlag = false;
				new TimeThread().start();
			}
			break;
		case R.id.commitOrderTextView:
			// check() shows its own toast on failure, so nothing else is needed here.
			if(check()){
				showConfirmDialog();
			}
			break;
		case R.id.keshi_Layout:
			getKeShiName();
			break;
		case R.id.zhuanjia_Layout:
			// The zhuanjia list is fetched per keshi, so a keshi must be picked first.
			if(!CommonUtils.isNull_nie(keshi_id)){
				getZhuanJiaName(); 
			}else{
				NewToast.makeText(getApplicationContext(), "请先选择科室");
			}
			break;
		}
	}
	
	/**
	 * 获取科室
	 */
	private void getKeShiName() {
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			RequestParams params = new RequestParams();
			// Keshi entries are scoped to the shop passed in the intent.
			params.addQueryStringParameter("store_id", shopList.getID());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, API.departmentList, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							// An empty body shows nothing at all, while an empty JSON array
							// reaches the "no keshi" toast below.
							if (responseInfo.result.length() != 0) {
								try {
									// The body is checked as a JSONArray first, so a non-array
									// reply ends in the caught JSONException; the array is then
									// written back to text for Gson to bind into KeShiName
									// objects.
									JSONArray json_array = new JSONArray(responseInfo.result);
									Gson gson = new Gson();
									datakeshi = gson.fromJson(json_array.toString(), new TypeToken<List<KeShiName>>() {}.getType());
									// The popup opens only when at least one keshi came back.
									if(datakeshi.size()!=0){
										chooseKeShiPopu();
									}else{
										NewToast.makeText(getApplicationContext(), "暂时没有可共选择的科室");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(), R.string.get_country_failure);
						}
					});
		}
	}
	
	/**
	 * 获取专家
	 */
	private void getZhuanJiaName() {
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			RequestParams params = new RequestParams();
			// Uses the keshi_id from the last keshi popup tap; onClick guarantees it is non-empty.
			params.addQueryStringParameter("department_id", keshi_id);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, API.personList, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							if (responseInfo.result.length() != 0) {
								try {
									JSONArray json_array = new JSONArray(responseInfo.result);
									Gson gson = new Gson();
									// Same two-step parse as the keshi list; the result replaces
									// datazhuanjia for the popup.
									datazhuanjia = gson.fromJson(json_array.toString(), new TypeToken<List<ZhuanJiaName>>() {}.getType());
									if(datazhuanjia.size()!=0){
										chooseZhuanJiaPopu();
									}else{
										NewToast.makeText(getApplicationContext(), "暂时没有数据");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(), R.string.get_country_failure);
						}
					});
		}
	}
	
	/**
	 * 确认对话框
	 */
	private void showConfirmDialog() {
		// A new dialog object is made on every call, then its OK button is wired to submitOrder.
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
		// Guards against dlg being null, since it is null until the first confirm and after this
		// method runs.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = null;
	}
	
	private void submitOrder() {
		// Closes the confirm dialog before sending; this relies on dlg set by showConfirmDialog.
		dlg.dismiss();
		RequestOrder requestOrder = new RequestOrder();
		requestOrder.ORDER_TYPE = "GHDD";
		requestOrder.contactor_person = nameEditText.getText().toString().trim();
		requestOrder.contactor_phone = phoneEditText.getText().toString().trim();
		// The time is sent as the text shown in timeTextView, so it is whatever the picker's OK
		// button last formatted there.
		requestOrder.reservation_time = timeTextView.getText().toString().trim();
		// Both ids come from popup taps, and check() has already rejected empty ones.
		requestOrder.DEPARTMENT_ID = keshi_id;
		requestOrder.PERSON_ID = zhuanjia_id;
		requestOrder.store_id = shopList.getID();
		// The activity itself is passed along with the order.
		API.submitOrder(requestOrder,this);
	}
	
	/**
	 * dialog 日期选择
	 */
	@SuppressWarnings("deprecation")
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_time_picker, null);
		
		// New pickers are inflated on each call, so the fields always point at the open dialog's
		// widgets.
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		
		// The change listeners write into time as the user scrolls, so even Cancel leaves time
		// holding the last scrolled values, though timeTextView does not change.
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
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
		// Seeds the pickers from time so the dialog reopens at the last chosen moment.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(this)
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {
								// OK reads all five fields back from the pickers, so the result
								// does not depend on the listeners having fired.
								time.set(Calendar.YEAR, datePicker.getYear());
								time.set(Calendar.MONTH, datePicker.getMonth());
								time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
								time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
								time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
								// Seconds are never set by the dialog, so they keep whatever time
								// already held; the pattern gives a 24-hour value such as "09:30:"
								// plus those seconds.
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								timeTextView.setText(dateFormat.format(time.getTime()));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		// The dialog is already shown by the builder's show(), so callers get a live dialog.
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any confirm dialog still open when the activity goes away.
		dismisMyDialog();
	}
	
	/**
	 * 时间线程
	 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(2000); // 休眠2秒钟
				// Runs off the main thread; it only flips the flag after the delay.
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean check(){
		// Rules run in order and stop at the first failure, so the user sees one toast at a time:
		// name, phone present, phone format, then keshi, then zhuanjia.
		boolean success=false;
		if(CommonUtils.isNull_nie(nameEditText.getText().toString().trim())){
			NewToast.makeText(getApplicationContext(), "姓名不能为空");
		}else if(CommonUtils.isNull_nie(phoneEditText.getText().toString().trim())){
			NewToast.makeText(getApplicationContext(), "电话不能为空");
		}else if(!CommonUtils.isMobile(phoneEditText.getText().toString().trim())){
			NewToast.makeText(getApplicationContext(), "电话号码格式错误");
		}else if(CommonUtils.isNull_nie(keshi_id)){
			NewToast.makeText(getApplicationContext(), "请选择科室");;
		}else if(CommonUtils.isNull_nie(zhuanjia_id)){
			NewToast.makeText(getApplicationContext(), "请选择专家");
		}else{
			success = true;
		}
		return success;
	}
	
	/**
	 * 选择科室下拉
	 */
	private void chooseKeShiPopu() {
		View selectView = inflater.inflate(R.layout.pop_selector_keshi, null);
		ListView listViewkeshi = (ListView) selectView.findViewById(R.id.list_one);
		
		// height counts rows, not pixels, for example 3 items give 3 rows and 8 items are capped
		// at 5.
		int height = datakeshi.size();
		if(datakeshi.size()>5){
			height = 5;
			// The list's height is only set when capped, as 5 times the height of keshi_Layout;
			// shorter lists wrap their content.
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listViewkeshi.getLayoutParams();
			linearParams.height = keshi_Layout.getHeight() * height;
			listViewkeshi.setLayoutParams(linearParams);
		}
		keshiadapter = new SelectAdapter<KeShiName>(this, datakeshi);
		listViewkeshi.setAdapter(keshiadapter);
		listViewkeshi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from datakeshi at tap time; picking a keshi clears the zhuanjia text and
				// id, because zhuanjia lists depend on the keshi.
				String name = datakeshi.get(position).getNAME();
				keshiEditText.setText(name);
				zhuanjiaEditText.setText("");
				zhuanjia_id = "";
				keshi_id = datakeshi.get(position).getID();
				// Refreshes the adapter before the popup closes.
				keshiadapter.notifyDataSetChanged();
				popukeshi.dismiss();
			}
		});

		popukeshi = new PopupWindow(selectView);
		// The popup matches the row's width, which is only known after layout.
		popukeshi.setWidth(keshi_Layout.getWidth());
		popukeshi.setHeight(LayoutParams.WRAP_CONTENT);
		popukeshi.setOutsideTouchable(true);
		popukeshi.setFocusable(true);

		// Dims the window to 40% while the popup is up; the dismiss listener below puts it back to
		// fully opaque.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		popukeshi.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// A background drawable is set alongside setOutsideTouchable, so a tap outside dismisses
		// the popup.
		popukeshi.setBackgroundDrawable(new ColorDrawable());
		int[] location = new int[2];
		keshi_Layout.getLocationOnScreen(location);
		popukeshi.setAnimationStyle(R.style.TypeSelAnimationFadeBottom);
		// Places the popup above the row: y is the row's screen top minus rows times row height,
		// so a 120 px row at y 900 with 3 items gives y 540.
		popukeshi.showAtLocation(keshi_Layout, Gravity.NO_GRAVITY, location[0], location[1]- keshi_Layout.getHeight() * height);
	}

	/**
	 * 选择专家下拉
	 */
	private void chooseZhuanJiaPopu() {
		// Reuses the keshi popup layout and list id; only the data and the anchor row differ.
		View selectView = inflater.inflate(R.layout.pop_selector_keshi, null);
		ListView listViewZhuanJia = (ListView) selectView.findViewById(R.id.list_one);
		
		int height = datazhuanjia.size();
		if(datazhuanjia.size()>5){
			height = 5;
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listViewZhuanJia.getLayoutParams();
			// Capped the same way as the keshi list: 5 times zhuanjia_Layout's height.
			linearParams.height = zhuanjia_Layout.getHeight() * height;
			listViewZhuanJia.setLayoutParams(linearParams);
		}
		zhuanjiaadapter = new SelectAdapter<ZhuanJiaName>(this, datazhuanjia);
		listViewZhuanJia.setAdapter(zhuanjiaadapter);
		listViewZhuanJia.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the zhuanjia text and id only; keshi_id is left as is.
				zhuanjiaEditText.setText(datazhuanjia.get(position).getNAME());
				zhuanjia_id = datazhuanjia.get(position).getID();
				zhuanjiaadapter.notifyDataSetChanged();
				popuzhuanjia.dismiss();
			}
		});

		popuzhuanjia = new PopupWindow(selectView);
		popuzhuanjia.setWidth(zhuanjia_Layout.getWidth());
		popuzhuanjia.setHeight(LayoutParams.WRAP_CONTENT);
		popuzhuanjia.setOutsideTouchable(true);
		popuzhuanjia.setFocusable(true);

		// Same dimming pair as the keshi popup; the onDismiss listener restores alpha 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		popuzhuanjia.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		popuzhuanjia.setBackgroundDrawable(new ColorDrawable());
		int[] location = new int[2];
		zhuanjia_Layout.getLocationOnScreen(location);
		popuzhuanjia.setAnimationStyle(R.style.TypeSelAnimationFadeBottom);
		// Opens above zhuanjia_Layout, offset by rows times that row's height, as the keshi popup
		// does.
		popuzhuanjia.showAtLocation(zhuanjia_Layout, Gravity.NO_GRAVITY, location[0], location[1]- zhuanjia_Layout.getHeight() * height);
	}
	
}
