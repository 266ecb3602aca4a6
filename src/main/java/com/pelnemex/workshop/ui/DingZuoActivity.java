/*
 * Lists shops for either booking or registration, chosen by App.getInstance().type, in a
 * pull-to-refresh list that pages through API.shopList results. In booking mode it also fetches
 * the county list from API.areaList so the title-bar button can open a county picker. The chosen
 * county or street comes back through the static App fields, which onCreate clears and onResume
 * reads to refetch. Each successful page is appended to allShopList and the adapter is rebuilt
 * over it. Tapping a row passes that ShopList to the booking or registration detail screen.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.DingZuoAdapter;
import com.pelnemex.workshop.bean.BaseListResponse;
import com.pelnemex.workshop.bean.CountyList;
import com.pelnemex.workshop.bean.ShopList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.IDropdownItemClickListener;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.ScreenSizeUtil;
import com.pelnemex.workshop.utils.TitlePopupwindow;
import com.pelnemex.workshop.view.RefreshViewLoadMoreProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DingZuoActivity extends SuperActivity implements RefreshViewLoadMoreProxy.OnLoadDataActionListener{

	@V
	private RelativeLayout dingzuo_titlebar_content;
	@V
	private TextView tv_title;
	@V
	private TextView tv_login_rsg;
	@V
	private ImageView img_login_back;
	private Response mResponse;
	@V
	private RelativeLayout empty_relat;
	private DingZuoAdapter madapter;
	private PullToRefreshListView xlistView;
	private RefreshViewLoadMoreProxy mLoadMoreProxy;
	/**
	 * Filled by reqCounty with the server's counties; while it stays empty the county button does
	 * nothing.
	 */
	private List<CountyList> countyList = new ArrayList<CountyList>();
	/**
	 * Holds only the latest page returned by the server, while allShopList accumulates every page
	 * shown in the list.
	 */
	private List<ShopList> shopList = new ArrayList<ShopList>();
	private List<ShopList> allShopList = new ArrayList<ShopList>();
	/**
	 * Page number of the most recent store request: reset to BaseConstant.PAGE on refresh and
	 * incremented before each load-more.
	 */
	private int page=BaseConstant.PAGE;
	/**
	 * County filter sent with booking-mode requests; it stays null until onResume copies
	 * App.county_id.
	 */
	private String county_id;
	private ResponseShop mResponseShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingzuo);
		Injector.getInstance().inject(this);
		// Clearing the shared selection makes onResume's checks fail on the first resume, so no
		// second request follows the one in init, and a selection left from an earlier visit is
		// not applied.
		App.street_id="";
		App.street_name="";
		App.county_id="";
		App.county_name="";
		init();
	}

	private void init() {
		img_login_back.setOnClickListener(this);
		tv_login_rsg.setOnClickListener(this);
		// Only booking mode shows the location button and loads counties; registration mode sends
		// no location filters at all.
		if(BaseConstant.DINGZUO==App.getInstance().type){
			tv_title.setText("订座");
			tv_login_rsg.setVisibility(View.VISIBLE);
			//请求区县列表
			reqCounty();
		}else if(BaseConstant.GUAHAO==App.getInstance().type){
			tv_title.setText("挂号");
		}
		// Runs after reqCounty, which assigns App.cityId before its own request goes out, so the
		// booking-mode city_id parameter already holds that value when the network is up.
		reqStoreList(true);
		xlistView = (PullToRefreshListView) findViewById(R.id.xlistView);
		xlistView.setEmptyView(empty_relat);
		xlistView.getRefreshableView().setSelector(new ColorDrawable(0));
		// Mode.BOTH enables both pull-down and pull-up; the proxy has this activity as its
		// listener, whose onRefresh restarts the list and onLoadMore extends it.
		mLoadMoreProxy = new RefreshViewLoadMoreProxy(xlistView,PullToRefreshBase.Mode.BOTH,0,0);
		mLoadMoreProxy.setOnLoadDataActionListener(this);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in;
				if(BaseConstant.DINGZUO==App.getInstance().type){
					in = new Intent(DingZuoActivity.this, WantDingZuoActivity.class);
				}else{
					in = new Intent(DingZuoActivity.this, WantGuaHaoActivity.class);
				}
				// The list's positions count a header row ahead of the shops, so position 1 maps
				// to adapter item 0.
				in.putExtra("shoplist", (Serializable) madapter.getItem(position-1));
				startActivity(in);
			}
		
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			back();
			break;
		case R.id.tv_login_rsg:
			if(countyList.size()!=0){
				Intent intent = new Intent(DingZuoActivity.this,AddressCountyActivity.class);
				intent.putExtra("countyList", (Serializable) countyList);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A street selection takes precedence over a county one. Both branches use App.county_id
		// as the county filter, and reqStoreList also sends App.street_id, which is empty when
		// only a county was picked.
		if(!CommonUtils.isNull_nie(App.street_id)){
			tv_login_rsg.setText(App.street_name);
			county_id = App.county_id;
			reqStoreList(true);
		}else if(!CommonUtils.isNull_nie(App.county_id)){
			tv_login_rsg.setText(App.county_name);
			county_id = App.county_id;
			reqStoreList(true);
		}
	}
	
	private void reqCounty() {
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
		} else {
			showDialog(null);
			// The city is fixed here, and reqStoreList reads the same App.cityId as its city_id
			// parameter.
			App.cityId = "SZ";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("pid", App.cityId);
			final HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, API.areaList, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d("onSuccess==", responseInfo.result + "");
					dismissLoadingDialog();
					// An empty body leaves countyList as it was.
					if (responseInfo.result.length() == 0) {
						return;
					} else {
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(responseInfo.result);
							Gson gson = new Gson();
							System.out.println("jsonArray.toString()::"+jsonArray.toString());
							// The body is parsed as a JSONArray first, so a reply that is not an
							// array raises JSONException and shows the failure toast instead of
							// reaching Gson.
							countyList = gson.fromJson(jsonArray.toString(), new TypeToken<List<CountyList>>() {
							}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
							NewToast.makeText(getApplicationContext(), R.string.get_country_failure);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					Log.d("onFailure==", msg + "");
					NewToast.makeText(getApplicationContext(), R.string.get_country_failure);
				}
			});
		}
	}
	
	private void reqStoreList(boolean refresh) {
		if(refresh){
			// A refresh drops every accumulated shop and restarts at the first page. Load-more
			// keeps them and advances page before the parameters are built, so the request carries
			// the new number.
			allShopList.clear();
			page = BaseConstant.PAGE;
		}else{
			page++;
		}
		showDialog(null);
		RequestParams params = new RequestParams();
		// type is 0 for booking and 2 for registration; any other App type also sends 0.
		int type = 0;
		if(BaseConstant.DINGZUO==App.getInstance().type){
			type = 0;
			params.addQueryStringParameter("province_id", "");
			params.addQueryStringParameter("city_id", App.cityId);
			params.addQueryStringParameter("county_id", county_id);
			params.addQueryStringParameter("street_id", App.street_id);
		}else if(BaseConstant.GUAHAO==App.getInstance().type){
			type = 2;
		}
		params.addQueryStringParameter("type", type+"");
		params.addQueryStringParameter("out_type", "");
		params.addQueryStringParameter("page", page + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, API.shopList, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("shopList——onSuccess==", responseInfo.result + "");
				dismissLoadingDialog();
				if (responseInfo.result.length() == 0) {
					return;
				} else {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(responseInfo.result);
						Gson gson = new Gson();
						System.out.println("jsonArray.toString()::"+jsonArray.toString());
						shopList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ShopList>>() {
						}.getType());
						Log.i(tag, allShopList.toString());
						// The old size lets the list scroll to the first newly appended row. With
						// 10 shops loaded and 10 more arriving, select is 10, so row 10 comes to
						// the top; after a refresh select is 0.
						int select = allShopList.size();
						if(shopList.size()!=0){
							allShopList.addAll(shopList);
						}
						madapter = new DingZuoAdapter(DingZuoActivity.this, allShopList);
						xlistView.setAdapter(madapter);
						xlistView.getRefreshableView().setSelection(select);
						xlistView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						NewToast.makeText(getApplicationContext(), R.string.get_shop_failure);
						xlistView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				Log.d("onFailure==", msg + "");
				NewToast.makeText(getApplicationContext(), R.string.get_shop_failure);
				xlistView.onRefreshComplete();
				// Undoing the load-more increment means the next pull retries the same page. For
				// example, if page 3 fails, page returns to 2 and the next load-more asks for 3
				// again.
				if(!refresh){
					page--;
				}
			}
		});
	}
	
	/**
	 * These concrete subclasses fix the generic argument of BaseListResponse for the CountyList
	 * and ShopList payloads.
	 */
	private class Response extends BaseListResponse<CountyList>	{}
	
	private class ResponseShop extends BaseListResponse<ShopList>{}
	
	private void showPopup(View v){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<countyList.size();i++){
			list.add(countyList.get(i).getNAME());
		}
		TitlePopupwindow title = new TitlePopupwindow(this, list);
		int[] location=new int[2];
		v.getLocationInWindow(location);
		// Anchors the popup below the title bar. With the view at y 40 and a 120-pixel bar, the
		// popup is shown at y 125, with the 35 pulling it up over the bar's bottom edge.
		location[1] = location[1]+dingzuo_titlebar_content.getHeight()-35;
		ScreenSizeUtil ss=new ScreenSizeUtil(DingZuoActivity.this);    
		int screenWidth = ss.getScreenWidth();
		int screenHeight = ss.getScreenHeight();
		title.showAt(location, screenWidth, screenHeight);
		title.setItemClickListener(new IDropdownItemClickListener() {
			
			@Override
			public void onItemClick(String item, int index) {
				tv_login_rsg.setText(item);
				for(int i=0;i<countyList.size();i++){
					item.equals(countyList.get(i).getNAME());
				}
			}
		});
	}

	@Override
	public void onRefresh(int currentPage) {
		reqStoreList(true);
	}

	@Override
	public void onLoadMore(int currentPage) {
		reqStoreList(false);
	}
}
