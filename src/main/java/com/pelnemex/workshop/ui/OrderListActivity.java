/*
 * Shows the signed-in user's orders in a pull-to-refresh list, with three radio tabs that each
 * pick a set of order status codes. getData maps a tab name to the `status` string and loads page
 * one. onRefresh and onLoadMore come from the load-more proxy and reuse `status` and `nowPage`.
 * All three paths call initFinalData, which posts token, status, page and a timestamp. Its
 * callback either replaces or appends rows in OrderAdapter, and drops any response whose status no
 * longer matches the current tab. OrderAdapter draws each row's label, action button and price
 * from the order's numeric status.
 */
package com.pelnemex.workshop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.AbsViewHolderAdapter;
import com.pelnemex.workshop.bean.BaseListResponse;
import com.pelnemex.workshop.bean.Order;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;
import com.pelnemex.workshop.view.RefreshViewLoadMoreProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderListActivity extends SuperActivity implements RefreshViewLoadMoreProxy.OnLoadDataActionListener {

	@V
	private Button orderlist_titlebar_left_btn;
	@V
	private RadioGroup order_radioGroup;
	@V
	private RadioButton order_radio0, order_radio1, order_radio2;
	@V
	private RelativeLayout order_empty_relat;
	PullToRefreshListView mRefreshListView;
	private OrderAdapter mAdapter;
	RefreshViewLoadMoreProxy mLoadMoreProxy;
	/**
	 * Holds only the rows from the most recent successful response, not the whole list; the
	 * adapter keeps the accumulated rows.
	 */
	private List<Order> mOrders = new ArrayList<Order>();
	/**
	 * Comma-separated status codes sent with every request; starts as the "process" tab's value,
	 * so a missing or unknown tab extra still loads that set.
	 */
	private String status = "1,2,3";
	/**
	 * Page last requested; reset on every refresh or tab switch, and moved forward by load-more.
	 */
	private int nowPage = BaseConstant.PAGE;
	private Response mResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads page one, so changes made on other screens appear.
		onRefresh(BaseConstant.PAGE);
	}

	private void init() {
		Injector.getInstance().inject(this);
		order_radio0.setOnClickListener(this);
		order_radio1.setOnClickListener(this);
		order_radio2.setOnClickListener(this);
		orderlist_titlebar_left_btn.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
		// The proxy is set to Mode.BOTH, so pulling down refreshes and pulling up loads the next
		// page.
		mRefreshListView.setEmptyView(order_empty_relat);
		mRefreshListView.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new OrderAdapter(this, R.layout.item_order_list);
		mRefreshListView.setAdapter(mAdapter);

		mLoadMoreProxy = new RefreshViewLoadMoreProxy(mRefreshListView,
				PullToRefreshBase.Mode.BOTH, 0, 0);
		mLoadMoreProxy.setOnLoadDataActionListener(this);

		// The launching intent picks the first tab, for example "delivery" selects the second
		// radio button and status "4".
		getData(getIntent().getStringExtra("status"));

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderListActivity.this,
						OrderDetailActivity.class);
				// The list view's positions include the pull-to-refresh header row, so position 1
				// maps to adapter index 0.
				intent.putExtra("orderId", mAdapter.getData().get(position - 1)
						.getID());
				startActivity(intent, true);
			}
		});
	}

	private void initFinalData(String sta, int pag, final boolean isRefresh) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token",
				PreferenceUtil.getString(OrderListActivity.this, BaseConstant.PREF_TOKE_STRING));
		params.put("status", sta);
		params.put("page", pag + "");
		// The current time in milliseconds is sent as "t", which gives each request a distinct
		// parameter set.
		params.put("t", new Date().getTime() + "");
		fh.post(API.orderList, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				// sta is the status this request was made with. If the user switched tabs while it
				// was in flight, the reply belongs to another tab and is dropped.
				if (!sta.equals(status)) {
					return;
				}
				Gson gson = new Gson();
				mResponse = gson.fromJson(result.toString(), Response.class);
				if (mResponse.isSuccess()) {
					mOrders = mResponse.getResult();
					Log.d("mOrders==", mOrders.toString());
					// A refresh or tab switch replaces the adapter's rows; a load-more appends the
					// new page after them.
					if (isRefresh) {
						mAdapter.update(mOrders);
					} else {
						mAdapter.append(mOrders);
					}
				} else {
					NewToast.makeText(getApplicationContext(),
							mResponse.getMessage());
				}
				// An empty page means there was no data at all when the adapter is also empty;
				// otherwise the previous page was the last one.
				if (mOrders.size() == 0 && mAdapter.getData().size() == 0) {
					NewToast.makeText(getApplicationContext(), "暂时没有数据");
				} else if (mOrders.size() == 0 && mAdapter.getData().size() != 0) {
					NewToast.makeText(getApplicationContext(), "已经是最后一页了");
				}
				mRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("SuperActivity", "onFailure==" + strMsg);
				NewToast.makeText(getApplicationContext(), strMsg);
				mRefreshListView.onRefreshComplete();
				// Undoes onLoadMore's increment so the next pull retries the same page. For
				// example, nowPage 2 → 3, the request fails, and nowPage returns to 2. The
				// equality check leaves nowPage alone if a later refresh or tab switch has already
				// reset it.
				if (!isRefresh && nowPage == pag) {
					nowPage--;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_titlebar_left_btn:
			back();
			break;
		case R.id.order_radio0:
			getData("process");
			break;
		case R.id.order_radio1:
			getData("delivery");
			break;
		case R.id.order_radio2:
			getData("completed");
			break;
		default:
			break;
		}
	}

	/**
	 * Only the three known tab names change `status` and the checked radio button. Every call,
	 * known name or not, resets to the first page and scrolls to the top.
	 */
	private void getData(String tab) {
		if ("process".equals(tab)) {
			order_radio0.setChecked(true);
			status = "1,2,3";
		} else if ("delivery".equals(tab)) {
			order_radio1.setChecked(true);
			status = "4";
		} else if ("completed".equals(tab)) {
			order_radio2.setChecked(true);
			status = "5,90";
		}
		nowPage = BaseConstant.PAGE;
		initFinalData(status, nowPage, true);
		mRefreshListView.getRefreshableView().setSelection(0);

	}

	@Override
	public void onRefresh(int page) {
		nowPage = BaseConstant.PAGE;
		initFinalData(status, nowPage, true);
	}

	@Override
	public void onLoadMore(int page) {
		nowPage++;
		initFinalData(status, nowPage, false);
	}

	public class OrderAdapter extends AbsViewHolderAdapter<Order> {

		public OrderAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected void bindData(int pos, Order itemData) {

			TextView mOrderStatusText = (TextView) getViewFromHolder(R.id.order_status_text);// 订单状态
			TextView mOrderOperationText = (TextView) getViewFromHolder(R.id.order_operation_textbut);// 操作
			TextView mOrderStoreText = (TextView) getViewFromHolder(R.id.order_store_text);// 订单信息
			TextView mOrderTimeText = (TextView) getViewFromHolder(R.id.order_time_text);// 下单时间
			TextView mOrderPriceText = (TextView) getViewFromHolder(R.id.order_price_text);// 总价
			mOrderStatusText.setText(itemData.getSTATUS_NAME());
			mOrderStoreText.setText(itemData.getTITLE());
			mOrderTimeText.setText(itemData.getC_TIME());
			if (itemData.getSTATUS() == 1) {
				mOrderOperationText.setText(itemData.getSTATUS_NAME());
				mOrderOperationText.setVisibility(View.VISIBLE);
				mOrderOperationText
						.setBackgroundResource(R.drawable.btn_pay_normal);
				mOrderPriceText.setText("待定");
			} else if (itemData.getSTATUS() == 2) {
				mOrderOperationText.setText(itemData.getSTATUS_NAME());
				mOrderOperationText.setVisibility(View.VISIBLE);
				mOrderOperationText
						.setBackgroundResource(R.drawable.btn_pay_normal);
				mOrderPriceText.setVisibility(View.VISIBLE);
				mOrderPriceText.setText("￥" + itemData.getPRICE());
			} else if (itemData.getSTATUS() == 3) {
				mOrderOperationText.setText("去付款");
				mOrderOperationText.setVisibility(View.VISIBLE);
				mOrderOperationText
						.setBackgroundResource(R.drawable.btn_pay_pressed);
				mOrderPriceText.setVisibility(View.VISIBLE);
				mOrderPriceText.setText("￥" + itemData.getPRICE());
			} else if (itemData.getSTATUS() == 4) {
				mOrderOperationText.setText("发货中");
				mOrderOperationText.setVisibility(View.INVISIBLE);
				mOrderPriceText.setVisibility(View.VISIBLE);
				mOrderPriceText.setText("￥" + itemData.getPRICE());
			} else if (itemData.getSTATUS() == 5 || itemData.getSTATUS() == 90) {
				mOrderOperationText.setText("已完成");
				mOrderOperationText.setVisibility(View.INVISIBLE);
				mOrderPriceText.setVisibility(View.VISIBLE);
				mOrderPriceText.setText("￥" + itemData.getPRICE());
			}
		}
	}

	/**
	 * A concrete subclass fixes the generic element type to Order, so Gson can read the result
	 * list from the superclass's type arguments.
	 */
	private class Response extends BaseListResponse<Order> {

	}

}
