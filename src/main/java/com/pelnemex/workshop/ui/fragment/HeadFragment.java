/*
 * Builds the home screen: a header whose left button opens the sliding menu, a row of eight
 * service entries, and an image banner loaded from the server. init wires the entries and menu
 * listeners, then requests the banner list. On success, the PIC_URL of each JSON item becomes a
 * page of MyViewPagerAdapter, and setViewpagerPoint adds one dot per page that tracks the selected
 * page. Each entry tap stores an order type constant in the App singleton before starting its
 * activity, and several entries share an activity class. The Activity saved in onAttach is the
 * context for injection, intents and created views.
 */
package com.pelnemex.workshop.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.BaseFragment;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.ui.CustomMadeActivity;
import com.pelnemex.workshop.ui.DingZuoActivity;
import com.pelnemex.workshop.ui.JieSongActivity;
import com.pelnemex.workshop.ui.LaoRenListActivity;
import com.pelnemex.workshop.ui.RunActivity;
import com.pelnemex.workshop.ui.WaiMaiActivity;
import com.pelnemex.workshop.ui.XuYuanActivity;
import com.pelnemex.workshop.view.AutoInfiniteViewPager;
import com.pelnemex.workshop.view.TabHeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HeadFragment extends BaseFragment implements OnClickListener{
	@V private AutoInfiniteViewPager vp_head;
	@V private FrameLayout fl_head;
	@V private TabHeadView thv_head_title;
	@V private TextView dingzuo , waimai , tongcheng , guahao
		, laoren, peipao , chongwu , huodong;
	@V private LinearLayout ll_head_point;
	/**
	 * Cleared before each banner request and filled in the success callback. The adapter is given
	 * this same list, not a copy.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Set in onAttach, which runs before onViewCreated, so it is non-null when inject and init use
	 * it.
	 */
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_head, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector.getInstance().inject(activity, this, view);
		init();
	}

	private void init() {
		thv_head_title.getLeftButton().setBackgroundResource(R.drawable.btn_title_left_bg_selector);
		thv_head_title.getRightButton().setVisibility(View.GONE);
		thv_head_title.getRightImageView().setVisibility(View.GONE);
		thv_head_title.setTitleLogo(R.drawable.ico_logo);
		waimai.setOnClickListener(this);
		dingzuo.setOnClickListener(this);
		guahao.setOnClickListener(this);
		tongcheng.setOnClickListener(this);
		laoren.setOnClickListener(this);
		chongwu.setOnClickListener(this);
		peipao.setOnClickListener(this);
		huodong.setOnClickListener(this);
		thv_head_title.getLeftButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSuperActivity.menu.showMenu();
					}
				});

		// The header button's background follows the menu state: pressed while open, normal once
		// closed.
		mSuperActivity.menu.setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {
				thv_head_title.getLeftButton().setBackgroundResource(R.drawable.btn_left_normal);
			}
		});

		mSuperActivity.menu.setOnOpenListener(new OnOpenListener() {

			@Override
			public void onOpen() {
				thv_head_title.getLeftButton().setBackgroundResource(R.drawable.btn_left_pressed);
			}
		});
		// Called last, after all listeners are set. The banner fills in asynchronously when the
		// response arrives.
		reqHeadImages();
	}
	
	private void reqHeadImages(){
		HttpUtils http = new HttpUtils();
		urls.clear();
		http.send(HttpMethod.GET, API.headImage, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}
 
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Expects a JSON array of objects that each have a PIC_URL string. Any parse
					// error skips setBannerData, so a partly filled urls list is left unused until
					// the next request clears it.
					JSONArray imgs = new JSONArray(responseInfo.result);
					JSONObject img;
					for (int i = 0; i < imgs.length(); i++) {
						img = imgs.getJSONObject(i);
						urls.add(img.getString("PIC_URL"));
					}
					setBannerData(urls);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void setBannerData(List<String> banner) {
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(banner);
		vp_head.removeAllViews();
		vp_head.setAdapter(adapter);
		setViewpagerPoint();
	}
	
	private void setViewpagerPoint() {
		// An adapter is required because the dot count comes from its getCount; without one,
		// nothing is drawn.
		if(vp_head == null || vp_head.getAdapter() == null){
			return;
		}
		ll_head_point.removeAllViews();
		LayoutParams layoutParams4point = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Every dot gets the same right margin, common_margin, so the dots sit in a row spaced by
		// that amount.
		layoutParams4point.setMargins(0, 0, this.getResources().getDimensionPixelSize(R.dimen.common_margin), 0);
		for (int i = 0; i < vp_head.getAdapter().getCount(); i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(R.drawable.dot);
			ll_head_point.addView(imageView, layoutParams4point);
			// A disabled dot marks the current page. With three images, dot 0 starts disabled and
			// dots 1 and 2 enabled, matching the pager's first page.
			if (i == 0) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
		}
		vp_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			// Re-enables every dot, then disables the one at the new position; moving to page 2 of
			// 3 leaves only dot 2 disabled. The try keeps a position with no matching dot from
			// ending the callback with an exception.
			public void onPageSelected(int position) {
				for (int i = 0; i < ll_head_point.getChildCount(); i++) {
					ll_head_point.getChildAt(i).setEnabled(true);
				}
				try {
					ll_head_point.getChildAt(position).setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		//使用app存储订单的类型
		switch (v.getId()) {
		// dingzuo and guahao both open DingZuoActivity and differ only in the App type value set
		// here.
		case R.id.dingzuo:
			Intent dingzuo = new Intent(activity, DingZuoActivity.class);
			App.getInstance().type = BaseConstant.DINGZUO;
			activity.startActivity(dingzuo);
			break;
		case R.id.waimai:
			Intent waimai = new Intent(activity, WaiMaiActivity.class);
			App.getInstance().type = BaseConstant.WAIMAI;
			activity.startActivity(waimai);
			break;
		case R.id.tongcheng:
			Intent tongcheng = new Intent(activity, CustomMadeActivity.class);
			App.getInstance().type = BaseConstant.TONGCHENG;
			activity.startActivity(tongcheng);
			break;
		case R.id.guahao:
			Intent guahao = new Intent(activity, DingZuoActivity.class);
			App.getInstance().type = BaseConstant.GUAHAO;
			activity.startActivity(guahao);
			break;
		case R.id.laoren:
			Intent laoren = new Intent(activity, LaoRenListActivity.class);
			App.getInstance().type = BaseConstant.LAOREN;
			activity.startActivity(laoren);
			break;
		case R.id.peipao:
			Intent peipao = new Intent(activity, RunActivity.class);
			App.getInstance().type = BaseConstant.PEIPAO;
			activity.startActivity(peipao);
			break;
		case R.id.chongwu:
			Intent chongwu = new Intent(activity, JieSongActivity.class);
			App.getInstance().type = BaseConstant.CHONGWU;
			activity.startActivity(chongwu);
			break;
		case R.id.huodong:
			Intent huodong = new Intent(activity, XuYuanActivity.class);
			App.getInstance().type = BaseConstant.XUYUAN;
			activity.startActivity(huodong);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows one full-size image page per URL. The pager creates pages on demand and removes them
	 * again in destroyItem.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		private List<String> mUrls;

		public MyViewPagerAdapter(List<String> mListViews) {
			mUrls = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Pages are built with the attached activity as context, and each call creates a new
			// ImageView rather than reusing one.
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					switch (position) {
					}
				}
			});
			// ImageLoader loads the URL into the view with the host activity's display options.
			// The view is added at index 0, and isViewFromObject matches it by identity because
			// instantiateItem returns the view itself.
			ImageLoader.getInstance().displayImage(mUrls.get(position), imageView, mSuperActivity.getDisplayOption());
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public int getCount() {
			// The page count equals the URL count, so an empty response gives an empty banner and
			// no dots.
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
