/*
 * County picker fed by a list passed in the Intent. Tapping a county stores it in the static App
 * fields, clears any previous street and fetches that county's streets with a GET to the area-list
 * API. If streets come back, AddressStreetActivity opens; otherwise this screen closes. The static
 * self-reference lets the street screen close this one as well.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.AddressAdapter;
import com.pelnemex.workshop.bean.CountyList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressCountyActivity extends SuperActivity implements View.OnClickListener {
	@V
	private TextView addrTextView;
	@V
	private ImageView img_login_back;
	/**
	 * Unlike the annotated views, the list is looked up by id in init.
	 */
	private ListView xlistView;
	
	private List<CountyList> countyList = new ArrayList<CountyList>();
	private List<CountyList> streetList = new ArrayList<CountyList>();
	private AddressAdapter madapter;
	/**
	 * Set in onCreate and read by AddressStreetActivity to finish this screen; nothing in this
	 * class resets it to null.
	 */
	public static AddressCountyActivity addrCountyActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_country);
		addrCountyActivity = this;
		// Replaces the empty default list with the caller's list; if the extra is missing,
		// getSerializableExtra returns null and that null reaches the adapter and the click
		// handler.
		countyList = (List<CountyList>) getIntent().getSerializableExtra(
				"countyList");
		init();
	}

	private void init() {
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		addrTextView.setText(getResources().getString(R.string.city_name));
		xlistView = (ListView) findViewById(R.id.xlistView);
		madapter = new AddressAdapter(AddressCountyActivity.this, countyList);
		xlistView.setAdapter(madapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The county is saved and the street cleared before the request, so an old street
				// never outlives a county change, even if the request below fails.
				App.county_name = countyList.get(position).getNAME();
				App.county_id = countyList.get(position).getID();
				App.street_id = "";
				App.street_name = "";
				reqStreet(countyList.get(position).getID(),
						countyList.get(position).getNAME());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_back:
			back();
			break;
		default:
			break;
		}
	}
	
	protected void reqStreet(String county_id, final String county_name) {
		// Without a network, the method returns before the dialog opens; the county saved above
		// stays in App.
		if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(),
					getResources().getString(R.string.M000));
			return;
		}
		// Each request callback calls dismissLoadingDialog, so the dialog closes on success and on
		// failure.
		showDialog(null);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pid", county_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, API.areaList, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess==", responseInfo.result + "");
						dismissLoadingDialog();
						// An empty body leaves the dialog closed and the screen open, with no
						// message.
						if (responseInfo.result.length() == 0) {
							return;
						}
						try {
							// Parsing as a JSONArray first means a body that is not an array
							// throws JSONException and shows the failure toast; Gson then maps the
							// re-serialised array into CountyList items.
							JSONArray jsonArray = new JSONArray(
									responseInfo.result);
							Gson gson = new Gson();
							System.out.println("jsonArray.toString()::"
									+ jsonArray.toString());
							streetList = gson
									.fromJson(
											jsonArray.toString(),
											new TypeToken<List<CountyList>>() {
											}.getType());
							// Open the street list if the county has streets, otherwise close directly
							if (streetList.size()!=0) {
								Intent intent = new Intent(AddressCountyActivity.this, AddressStreetActivity.class);
								// The cast selects the Serializable overload of putExtra, because
								// a List is not accepted as an extra directly.
								intent.putExtra("streetList", (Serializable) streetList);
								intent.putExtra("county_name", county_name);
								// This screen stays on the stack under the street screen, which
								// finishes it through addrCountyActivity.
								startActivity(intent);
							}else{
								// With no streets, the county stored in App is the final choice
								// and the street stays cleared.
								back();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NewToast.makeText(getApplicationContext(),
									R.string.get_country_failure);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, App still holds the tapped county with an empty street.
						dismissLoadingDialog();
						Log.d("onFailure==", msg + "");
						NewToast.makeText(getApplicationContext(),
								R.string.get_country_failure);
					}
				});
	}
}
