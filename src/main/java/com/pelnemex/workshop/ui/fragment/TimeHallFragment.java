/*
 * Shows a paged task list from the server in a pull-to-refresh list, under a title bar whose left
 * button opens the host's menu and whose right button and an image button open other task screens.
 * onViewCreated injects the @V views, sets up the bar and list, then loads the first page through
 * getData. RefreshViewLoadMoreProxy calls back onRefresh, which clears mList and resets pages, and
 * onLoadMore, which steps pages; both then call getData. getData sends a GET with the page number,
 * appends the parsed rows to mList and rebuilds the adapter, while its no-network, server-refusal,
 * JSON and HTTP failure paths each go through fetchFailed.
 */
package com.pelnemex.workshop.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.pelnemex.workshop.BaseFragment;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.adapter.TimeHallAdapter;
import com.pelnemex.workshop.bean.TimeHallList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.ui.AddTaskActivity;
import com.pelnemex.workshop.ui.MyTaskListActivity;
import com.pelnemex.workshop.ui.TimeHallDetailActivity;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.Log;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.view.RefreshViewLoadMoreProxy;
import com.pelnemex.workshop.view.TabHeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeHallFragment extends BaseFragment implements View.OnClickListener,
		RefreshViewLoadMoreProxy.OnLoadDataActionListener {
	@V
	private ImageView fabuxuqiu;
	@V
	private TabHeadView bv_time_hall_back;
	private PullToRefreshListView mRefreshListView;
	private RefreshViewLoadMoreProxy mLoadMoreProxy;
	private TimeHallAdapter mAdapter;
	/**
	 * Rows shown in the list and handed to each new TimeHallAdapter; onRefresh empties it and
	 * getData appends to it, so it holds every page fetched since the last refresh.
	 */
	private List<TimeHallList> mList = new ArrayList<TimeHallList>();
	/**
	 * Page number sent to the server. It starts at 1, onRefresh sets it back to 1 and onLoadMore
	 * adds 1 before each fetch; a fetch that fails takes that 1 back.
	 */
	private int pages = BaseConstant.PAGE;
	/**
	 * Set as the list's empty view, so it shows when the list has no rows.
	 */
	@V
	private RelativeLayout order_empty_relat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_time_hall, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Fills the @V fields, which this class never assigns itself, so this must run before
		// fabuxuqiu and init use them.
		Injector.getInstance().inject(getActivity(), this, view);
		fabuxuqiu.setOnClickListener(this);
		init(view);

		// Loads the first page as soon as the view exists; later loads come only from the pull
		// callbacks.
		getData();
	}

	private void init(View view) {
		// 初始左侧按钮
		bv_time_hall_back.getLeftButton().setBackgroundResource(
				R.drawable.btn_title_left_back_selector);
		bv_time_hall_back.getTitle().setText(
				getResources().getString(R.string.time_hall));
		bv_time_hall_back.getRightButton().setVisibility(View.VISIBLE);
		bv_time_hall_back.getRightButton().setText(
				getResources().getString(R.string.my_bangdan));
		bv_time_hall_back.getRightButton().setTextColor(
				getResources().getColor(R.color.color_24B6FF));
		bv_time_hall_back.getRightButton().setBackgroundColor(
				getResources().getColor(R.color.white));

		bv_time_hall_back.getLeftButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mSuperActivity.menu.showMenu();
					}
				});
		// 我的榜单
		bv_time_hall_back.getRightButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								MyTaskListActivity.class);
						startActivity(intent);
					}
				});

		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.time_hall_list);
		mRefreshListView.setEmptyView(order_empty_relat);
		// ColorDrawable(0) is a fully transparent color, so pressed rows show no highlight.
		mRefreshListView.getRefreshableView()
				.setSelector(new ColorDrawable(0));
		// 设置Header or Footer
		mLoadMoreProxy = new RefreshViewLoadMoreProxy(mRefreshListView,
				PullToRefreshBase.Mode.BOTH, 0, 0);
		// Mode.BOTH enables pulling from both ends of the list; the proxy reports the pulls to
		// this fragment's onRefresh and onLoadMore.
		mLoadMoreProxy.setOnLoadDataActionListener(this);
		// 设置item点击事件
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TimeHallDetailActivity.class);
				// Positions from the list run one ahead of mList indices, so position 1 reads
				// mList index 0; the row's ID and header image go to the detail screen.
				intent.putExtra("ID", mList.get(position - 1).getID());
				intent.putExtra("HEADER_IMAGE", mList.get(position - 1)
						.getHEADER_IMAGE());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 发布需求
		case R.id.fabuxuqiu:
			Intent in = new Intent(getActivity(), AddTaskActivity.class);
			mSuperActivity.startActivity(in, true);
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Without a network no dialog is shown, so only the toast and fetchFailed run.
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			NewToast.makeText(getActivity(), getResources()
					.getString(R.string.M000));
			fetchFailed();
		} else {
			// The loading dialog shown here is dismissed first in both onSuccess and onFailure.
			mSuperActivity.showDialog(null);
			RequestParams params = new RequestParams();
			// The current counter goes as the page query parameter, e.g. page=2 after one
			// load-more.
			params.addQueryStringParameter("page", pages + "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, API.task_list, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("onSuccess==", responseInfo.result + "");
							mSuperActivity.dismissLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// getBoolean throws JSONException when success is missing or not a
								// boolean, and getJSONArray does the same for a missing result;
								// both land in the catch below.
								boolean isSuccess = jsonObject
										.getBoolean("success");
								if (!isSuccess) {
									NewToast.makeText(getActivity(), "获取数据失败");
									fetchFailed();
								} else {
									JSONArray json = jsonObject
											.getJSONArray("result");
									Gson gson = new Gson();
									// The anonymous TypeToken subclass carries the generic
									// List<TimeHallList> type, which a plain class literal cannot
									// give Gson because of erasure.
									List<TimeHallList> list = gson.fromJson(
											json.toString(),
											new TypeToken<List<TimeHallList>>() {
											}.getType());
									// select is the row count before appending, e.g. 10 after a
									// first page of 10 rows, so setSelection below places the list
									// at the boundary of old and new rows instead of the top after
									// the adapter is replaced.
									int select = mList.size();
									// An empty page appends nothing but still rebuilds the adapter
									// and ends the pull, and pages keeps its step because
									// fetchFailed is not called.
									if (list.size() != 0) {
										mList.addAll(list);
									}
									// A new adapter is built over the whole of mList on each
									// success rather than notifying the previous one.
									mAdapter = new TimeHallAdapter(
											getActivity(), mList);
									mRefreshListView.setAdapter(mAdapter);
									mRefreshListView.getRefreshableView().setSelection(select);
									mRefreshListView.onRefreshComplete();

								}
							} catch (JSONException e) {

								e.printStackTrace();
								NewToast.makeText(getActivity(), "获取数据失败");
								fetchFailed();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mSuperActivity.dismissLoadingDialog();
							Log.d("onFailure==", msg + "");
							NewToast.makeText(getActivity(),
									R.string.re_loading_failed);
							fetchFailed();
						}
					});
		}
	}

	/**
	 * The page argument is unused; this class keeps its own counter in pages.
	 */
	@Override
	public void onRefresh(int page) {
		// Cleared before the fetch, so mList stays empty if the refresh fails.
		mList.clear();
		pages = BaseConstant.PAGE;
		getData();
	}

	/** Ends the pull of a fetch that failed, taking back the page a load-more added. */
	private void fetchFailed() {
		mRefreshListView.onRefreshComplete();
		// The guard keeps pages from dropping below the start, so a failed first load or refresh
		// stays at BaseConstant.PAGE, while a failed load-more from 2 to 3 returns to 2.
		if (pages > BaseConstant.PAGE) pages = pages - 1;
	}

	@Override
	public void onLoadMore(int page) {
		// getData takes the 1 back if the fetch fails, so a retry asks for the same page.
		pages = pages + 1;
		getData();
	}

}
