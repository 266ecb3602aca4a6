/*
 * Shows the signed-in user's tasks in a pull-to-refresh list with two tabs, one for tasks the user
 * accepted and one for tasks the user published. Radio taps, pull-down refresh and pull-up
 * load-more all lead into getData, which posts the stored token and the current page to an
 * endpoint chosen by the tab. The shared fields mState and nowPage carry the active tab and page
 * between these calls and the asynchronous callbacks, which drop any reply for a tab that is no
 * longer selected. Results replace the adapter's rows on refresh and are appended on load-more,
 * and tapping a row opens a detail screen chosen by the tab.
 */
package com.pelnemex.workshop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.adapter.AbsViewHolderAdapter;
import com.pelnemex.workshop.bean.BaseListResponse;
import com.pelnemex.workshop.bean.TaskList;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;
import com.pelnemex.workshop.view.RefreshViewLoadMoreProxy;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyTaskListActivity extends SuperActivity implements RefreshViewLoadMoreProxy.OnLoadDataActionListener{
	@V
	Button task_titlebar_left_btn;
	@V
	RadioButton task_radio0,task_radio1;
	@V
	RelativeLayout task_empty_relat;
	PullToRefreshListView mRefreshListView;
	RefreshViewLoadMoreProxy mLoadMoreProxy;
	private Response mResponse;
	private TaskAdapter mAdapter;
	/**
	 * Active tab, compared against the state each callback captured so that replies for a tab the
	 * user has left are discarded.
	 */
	private int mState = 0;
	/**
	 * Page last requested: raised before a load-more, lowered again if that load fails, and reset
	 * to BaseConstant.PAGE on refresh or tab change.
	 */
	private int nowPage=BaseConstant.PAGE;
	private List<TaskList> mTaskList = new ArrayList<TaskList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_list);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		Injector.getInstance().inject(this);
		task_titlebar_left_btn.setOnClickListener(this);
		task_radio0.setOnClickListener(this);
		task_radio1.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.task_list);
		mRefreshListView.setEmptyView(task_empty_relat);
		// A transparent selector, so tapped rows show no highlight.
		mRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mAdapter = new TaskAdapter(this, R.layout.item_task_list);
		mRefreshListView.setAdapter(mAdapter);
		// BOTH enables pull-down refresh and pull-up load-more, which the proxy reports through
		// onRefresh and onLoadMore.
		mLoadMoreProxy = new RefreshViewLoadMoreProxy(mRefreshListView,PullToRefreshBase.Mode.BOTH,0,0);
		mLoadMoreProxy.setOnLoadDataActionListener(this);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyTaskListActivity.this,mState==1?MyTaskDetailActivity.class:TimeHallDetailActivity.class);
				// The click position counts the list's header row, so one is subtracted to index
				// the adapter data.
				intent.putExtra("ID", mAdapter.getData().get(position - 1).getID());
				startActivity(intent, true);
			}
		});
		
		// The first load uses tab 0 and the first page.
		getData(mState,BaseConstant.PAGE,true);
	}
/**
 *  state: 0 代表接受的 1代表发布的 
 */
	private void getData(final int state ,int page,final boolean isRefresh)
	{
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// If state is neither 0 nor 1, the url stays empty and no params are added.
		String url="";
		if(state==0)
		{//接受
			params.put("token",PreferenceUtil.getString(getApplicationContext(), BaseConstant.PREF_TOKE_STRING));
			// The page sent is nowPage, so callers must set nowPage before calling.
			params.put("page",nowPage+"");
			url=API.task_user_accept;
		}
		else if(state==1)//发布
		{
			params.put("token",PreferenceUtil.getString(getApplicationContext(), BaseConstant.PREF_TOKE_STRING));
			params.put("page",nowPage+"");
			url=API.task_user_need;
		}
		fh.post(url,params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A reply for a tab the user has since left returns early and does not complete
				// the refresh indicator.
				if(state!=mState) return;
				Gson gson = new Gson();
				mResponse=gson.fromJson(t.toString(), Response.class);
				if(mResponse.isSuccess()){
					// mTaskList holds only this page, not an accumulated list; the adapter keeps
					// all rows shown.
					mTaskList=mResponse.getResult();
					App.showLog("mTaskLis=="+mTaskList);
					if(isRefresh){
						mAdapter.update(mTaskList);
					}else{
						// Only load-more shows the no-data toast; an empty refresh leaves the
						// empty view to show instead.
						if(mTaskList.size()==0){
							NewToast.makeText(getApplicationContext(), getString(R.string.no_date));
						}
						mAdapter.append(mTaskList);
					}
					mRefreshListView.onRefreshComplete();
                }else{
					NewToast.makeText(getApplicationContext(), mResponse.getMessage());
					// Undoes the increment from onLoadMore so the next pull retries the same page;
					// for example, a failed page 2 returns nowPage to 1.
					if(!isRefresh) nowPage--;
					mRefreshListView.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(state!=mState) return;
				// Same rollback as on a failed reply, so a network error on load-more does not
				// skip a page.
				if(!isRefresh) nowPage--;
				mRefreshListView.onRefreshComplete();
			}
		});	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_titlebar_left_btn:
			back();
			break;
		case R.id.task_radio0:
			mState=0;
			nowPage=BaseConstant.PAGE;
			getData(mState,nowPage,true);
			// Scrolls back to the top after switching tabs.
			mRefreshListView.getRefreshableView().setSelection(0);
			break;
		case R.id.task_radio1:
			mState=1;
			nowPage=BaseConstant.PAGE;
			getData(mState,nowPage,true);
			mRefreshListView.getRefreshableView().setSelection(0);
			break;
		}
	}
	
	@Override
	public void onRefresh(int page) {
		nowPage=BaseConstant.PAGE;
		getData(mState,BaseConstant.PAGE,true);
	}

	@Override
	public void onLoadMore(int page) {
		nowPage++;
		getData(mState,nowPage,false);
	}
	
	@SuppressWarnings("serial")
	private class Response extends BaseListResponse<TaskList>{
		
	}
	
	private class TaskAdapter extends AbsViewHolderAdapter<TaskList>{

		public TaskAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}
		@Override
		protected void bindData(int pos, TaskList itemData) {
			TextView mStateText=(TextView)getViewFromHolder(R.id.item_task_state_text);
			TextView mTitleText=(TextView)getViewFromHolder(R.id.item_task_title);
			TextView mTimeText=(TextView)getViewFromHolder(R.id.item_task_time);
			TextView mPriceText= (TextView)getViewFromHolder(R.id.item_task_price);
			mStateText.setText(itemData.getSTATUS_NAME());
			mTitleText.setText(itemData.getTITLE());
			mTimeText.setText(itemData.getU_TIME());
			// A null price shows blank; otherwise the price gets a currency suffix.
			mPriceText.setText(itemData.getPRICE()==null?"":itemData.getPRICE()+"元");
		}
		
	}
	
}
