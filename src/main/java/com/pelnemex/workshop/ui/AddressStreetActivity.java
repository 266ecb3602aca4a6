/*
 * Street picker for one county. The list shows a leading "全部" entry followed by the streets passed
 * in the Intent. Tapping a real street stores it in App; the "全部" entry keeps the street that
 * AddressCountyActivity cleared. Either choice closes both this screen and the county screen.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.workshop.App;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.AddressAdapter;
import com.pelnemex.workshop.bean.CountyList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;

import java.util.ArrayList;
import java.util.List;

public class AddressStreetActivity extends SuperActivity implements View.OnClickListener {
	@V
	private TextView addrTextView;
	@V
	private ImageView img_login_back;
	private ListView xlistView;

	private List<CountyList> streetList = new ArrayList<CountyList>();
	private AddressAdapter madapter;
	private String county_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_country);
		// getExtras() returns null when the Intent has no extras, so starting this screen without
		// them throws here.
		county_name = getIntent().getExtras().getString("county_name");
		// Leading "all" entry that keeps the whole county selected
		CountyList countyList = new CountyList();
		// The entry gets only a name and no ID, because the click handler recognises it by name
		// alone.
		countyList.setNAME("全部");
		streetList.add(countyList);
		// addAll throws if the streetList extra is missing, so callers must always send it.
		streetList.addAll((List<CountyList>) getIntent().getSerializableExtra("streetList"));
		init();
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
	
	private void init() {
		Injector.getInstance().inject(this);
		img_login_back.setOnClickListener(this);
		addrTextView.setText(getResources().getString(R.string.city_name)
				+ county_name);
		xlistView = (ListView) findViewById(R.id.xlistView);
		madapter = new AddressAdapter(AddressStreetActivity.this, streetList);
		xlistView.setAdapter(madapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matching is by name, so a real street named "全部" would also be treated as the
				// all-county entry and would not be stored.
				if (!streetList.get(position).getNAME().equals("全部")) {
					App.street_name = streetList.get(position).getNAME();
					App.street_id = streetList.get(position).getID();
				}
				// This closes the county screen underneath as well, so the user returns straight
				// to the screen that started the selection. The static reference is null when
				// this screen was restored in a new process.
				if (AddressCountyActivity.addrCountyActivity != null) {
					AddressCountyActivity.addrCountyActivity.finish();
				}
				// Closing the county screen before back() means both pickers leave together.
				back();
			}
		});
	}
}
