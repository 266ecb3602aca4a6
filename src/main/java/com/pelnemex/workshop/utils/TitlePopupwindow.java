/*
 * Dropdown popup that lists the strings it was built with through TitleAdapter and reports a
 * picked entry to an IDropdownItemClickListener. showAt builds and shows the PopupWindow only
 * while mPopupWindow_Area is null; once it is set, later calls do nothing. Picking a row dismisses
 * the popup and sends that row's text and position to the listener, while the layout's view text
 * only dismisses it.
 */
package com.pelnemex.workshop.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.adapter.TitleAdapter;

import java.util.List;

public class TitlePopupwindow {
	public PopupWindow mPopupWindow_Area;
	private Activity mActivity;
	private List<String> mList;
	private IDropdownItemClickListener mItemClickListener;
	
	/**
	 * The list is stored as given and passed to the adapter when showAt first builds the popup.
	 */
	public TitlePopupwindow(Activity activity, List<String> list){
		mActivity = activity;
		mList = list;
	}
	public void showAt(int[] location, int width, int height){
		if(mPopupWindow_Area == null){
			View contentView = mActivity.getLayoutInflater().inflate(
					R.layout.title_popup_dropdown, null);
			 ListView listView = (ListView) contentView.findViewById(R.id.title_lv);
			 TextView view = (TextView) contentView.findViewById(R.id.view);
			 TitleAdapter adapter = new TitleAdapter(mActivity, mList, R.layout.title_adapter);
			 listView.setAdapter(adapter);
			// 高度为传入高度减去位置的Y坐标再加25
			 mPopupWindow_Area = new PopupWindow(contentView, width, height-location[1] + 25);
            mPopupWindow_Area.setTouchable(true);
            mPopupWindow_Area.setOutsideTouchable(true);
            mPopupWindow_Area.setFocusable(true);
            mPopupWindow_Area.update();
            listView.setOnItemClickListener(mAreaDropItemListener);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					mPopupWindow_Area.dismiss();
				}
			});

			mPopupWindow_Area.setAnimationStyle(R.style.TypeSelAnimationFade);
			// Anchored to the decor view with NO_GRAVITY, so x is used as given and y moves down
			// the same 25 pixels added to the height.
			mPopupWindow_Area.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0],  
                    location[1] + 25);  
		}

	}	
	
	public void setItemClickListener(IDropdownItemClickListener listener){
		mItemClickListener = listener;
	}
	
	private View.OnClickListener mAreaDropdownItemClickListener = new View.OnClickListener() {
		@Override  
		public void onClick(View v) {
			if(mPopupWindow_Area != null && mPopupWindow_Area.isShowing()){
				mPopupWindow_Area.dismiss();
			}
			if(mItemClickListener != null){
				TextView tv = (TextView) v;
				mItemClickListener.onItemClick(tv.getText().toString(), -1); 
			}
		}  
		   
	}; 
	  private AdapterView.OnItemClickListener mAreaDropItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (mPopupWindow_Area != null && mPopupWindow_Area.isShowing()) {
				mPopupWindow_Area.dismiss();
			}
			if (mItemClickListener != null) {
				// The entry is turned into text by string concatenation, so a null entry arrives
				// as "null"; position indexes mList directly.
				mItemClickListener.onItemClick(""+ mList.get(position), position);
			}
		}
	};
}
