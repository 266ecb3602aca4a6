/*
 * Lists takeout shops for the chosen county or street and opens an order screen for a tapped shop.
 * onCreate clears the shared App street and county selection, then reqCounty loads the county list
 * for a fixed city and always chains into reqStoreList. The shop list is fetched only when the App
 * type is WAIMAI, and it replaces both waimaiTypes and the list adapter. The address button passes
 * the loaded counties to AddressCountyActivity. onResume reloads shops whenever the App street or
 * county fields are non-empty.
 */
package com.pelnemex.workshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.AbsViewHolderAdapter;
import com.pelnemex.workshop.bean.CountyList;
import com.pelnemex.workshop.bean.WaimaiType;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.IDropdownItemClickListener;
import com.pelnemex.workshop.utils.LaoBanDialog;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.ScreenSizeUtil;
import com.pelnemex.workshop.utils.TitlePopupwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaiMaiActivity extends SuperActivity {
	@V
	private RelativeLayout waimai_titlebar_content;
	@V
	private Button waimai_titlebar_left_btn;
	@V
	private ListView waimai_list;
	private WaiMaiAdapter mAdapter;
	List<String> mList = new ArrayList<String>();
	@V
	private TextView  address_selete_but;
	/**
	 * Starts empty, so the address button does nothing until the county request has filled it.
	 */
	private List<CountyList> countyList = new ArrayList<CountyList>();
	/**
	 * County sent with the shop request. It is set from the first loaded county or from
	 * App.county_id in onResume, and stays null if neither has happened.
	 */
	private String county_id;
	/**
	 * Shared by the adapter and the item click listener, so a tapped position indexes the same
	 * list the rows were built from.
	 */
	private List<WaimaiType> waimaiTypes;
	@V
	private RelativeLayout empty_relat;
	private LaoBanDialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai);
		// Clearing these fields means the onResume that follows onCreate triggers no reload; the
		// first load comes from reqCounty's chain instead.
		App.street_id = "";
		App.street_name = "";
		App.county_id = "";
		App.county_name = "";

		waimaiTypes = new ArrayList<WaimaiType>();
		reqCounty();

		init();
		setItemClickListen();
	}
	private void reqCounty()
	{
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
		} else {
			showDialog(null);
			// Sets the city ID that both the county request and reqStoreList send.
			App.cityId="SZ";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("pid", App.cityId);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,API.areaList,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							dismissLoadingDialog();
							if (responseInfo.result.length() != 0) {
								try {
									JSONArray jsonArray = new JSONArray(
											responseInfo.result);
									Gson gson = new Gson();
									System.out.println("jsonArray.toString()::"+jsonArray.toString());
									countyList = gson.fromJson(
											jsonArray.toString(),
											new TypeToken<List<CountyList>>() {
											}.getType());
									// The first county becomes the default: its name labels the
									// address button and its ID becomes county_id.
									if (countyList.size() != 0){
										address_selete_but.setText(countyList.get(0).getNAME());
										county_id= countyList.get(0).getID();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									NewToast.makeText(getApplicationContext(),
											R.string.get_country_failure);
								}
							}
							// The shop list is requested even if the counties could not be parsed.
							// onFailure does the same, so shops load either way.
							reqStoreList();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(),
									R.string.get_country_failure);
							reqStoreList();
						}
					});
		}
	}
	private void reqStoreList()
	{

		// Nothing is requested unless the App type is WAIMAI, so the list keeps its previous
		// content.
		if (BaseConstant.WAIMAI == App.getInstance().type) {
			showDialog(null);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("province_id", "");
			params.addQueryStringParameter("city_id", App.cityId);
			// Street comes from App.street_id, which onCreate sets to empty, so a street filter
			// applies only after onResume has seen a selection.
			params.addQueryStringParameter("county_id",county_id);
			params.addQueryStringParameter("street_id", App.street_id);
			params.addQueryStringParameter("type", 1+"");
			params.addQueryStringParameter("out_type", "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					API.shopList, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("shopList——onSuccess==", responseInfo.result
									+ "");
							dismissLoadingDialog();
							if (responseInfo.result.length() != 0) {
								try {
									JSONArray jsonArray = new JSONArray(
											responseInfo.result);
									Gson gson = new Gson();
									System.out.println("jsonArray.toString()::"+jsonArray.toString());
									waimaiTypes = gson.fromJson(
											jsonArray.toString(),
											new TypeToken<List<WaimaiType>>() {
											}.getType());
									// An empty result shows the empty view and hides the list. A
									// non-empty one does the reverse.
									if (waimaiTypes.size() == 0)
									{
										empty_relat.setVisibility(View.VISIBLE);
										waimai_list.setVisibility(View.GONE);
										NewToast.makeText(
												getApplicationContext(),
												"暂时没有数据");
									} else
									{
										empty_relat.setVisibility(View.GONE);
										waimai_list.setVisibility(View.VISIBLE);
									}
									System.out.println("waimaiTypes:"+waimaiTypes.toString());
									// Each load builds a new adapter over the new waimaiTypes
									// list.
									WaiMaiAdapter madapter = new WaiMaiAdapter(
											WaiMaiActivity.this, waimaiTypes,
											R.layout.item_waimai_list);
									waimai_list.setAdapter(madapter);

								} catch (JSONException e) {
									e.printStackTrace();
									NewToast.makeText(getApplicationContext(),
											R.string.get_shop_failure);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getApplicationContext(),
									R.string.login_failure);
						}
					});
		}
	}
	private void setItemClickListen(){
		waimai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WaiMaiActivity.this, WaiMaiOrderActivity.class);
				// Position indexes waimaiTypes, the list the current adapter was built from.
				WaimaiType waimai = waimaiTypes.get(position);
				intent.putExtra("waimai",waimai);
				startActivity(intent);

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Street takes priority over county. With street_id set, the label shows street_name; with
		// only county_id set, it shows county_name. In both cases county_id comes from
		// App.county_id.
		if (!CommonUtils.isNull_nie(App.street_id)) {
			address_selete_but.setText(App.street_name);
			county_id=App.county_id;
			reqStoreList();
		} else if (!CommonUtils.isNull_nie(App.county_id)) {
			address_selete_but.setText(App.county_name);
			county_id=App.county_id;
			reqStoreList();
		}
	}
	private void init() {
		Injector.getInstance().inject(this);
		waimai_titlebar_left_btn.setOnClickListener(this);
		address_selete_but.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.waimai_titlebar_left_btn:
				back();
				break;
			case R.id.address_selete_but:
				if (countyList.size() != 0){
					Intent intent = new Intent(this,
							AddressCountyActivity.class);
					// The list is passed as a Serializable extra for the county picker.
					intent.putExtra("countyList", (Serializable) countyList);
					startActivity(intent);
				}
				break;
			default:
				break;
		}

	}

	// 显示选择城区
	private void showPopup(View v) {
		List<String> list = new ArrayList<String>();
		list.add("吴中区");
		list.add("工业园区");
		list.add("高新区");
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// Moves the popup's y position down by the title bar height, so it opens below the bar
		// rather than over it.
		location[1] += waimai_titlebar_content.getHeight();

		TitlePopupwindow title = new TitlePopupwindow(this, list);
		ScreenSizeUtil util = new ScreenSizeUtil(this);
		int width = util.getScreenWidth();
		int height = util.getScreenHeight();
		title.showAt(location, width, height);
		title.setItemClickListener(new IDropdownItemClickListener() {

			@Override
			public void onItemClick(String item, int index) {
				// Picking an item changes only the button label; it does not change county_id or
				// reload shops.
				address_selete_but.setText(item);
			}
		});

	}
	public class WaiMaiAdapter extends AbsViewHolderAdapter<WaimaiType> {

		public WaiMaiAdapter(Context context, List<WaimaiType> data,
				int layoutId) {
			super(context, data, layoutId);

		}

		@Override
		protected void bindData(int pos, WaimaiType waimaiType) {

			TextView name = (TextView) getViewFromHolder(R.id.item_waimai_shopname_text);
			TextView distance = (TextView) getViewFromHolder(R.id.item_waimai_distance_text);
			TextView address = (TextView) getViewFromHolder(R.id.item_waimai_address_text);
			ImageView img = (ImageView) getViewFromHolder(R.id.item_waimai_image);
			name.setText(waimaiType.getNAME());
			distance.setText(waimaiType.getDistance());
			address.setText(waimaiType.getADDRESS());
			ImageLoader.getInstance().displayImage(waimaiType.getPIC_URL(),
					img, getDisplayOption());
		}
	}
	/**
	 * Safe to call repeatedly: it dismisses only a dialog that is showing, then drops the
	 * reference.
	 */
	private void dismisMyDialog(){
		if(dlg != null && dlg.isShowing()){
			dlg.dismiss();
		}
		dlg = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismisMyDialog();
	}
}
