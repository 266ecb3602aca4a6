/*
 * Shows stores in the takeaway row layout: the name, the PRICE followed by 元起, the address, and a
 * picture loaded from PIC_URL with the screen's shared display options.
 */
package com.pelnemex.workshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.ShopList;

import java.util.List;

/**
 * Rows of the store list (restaurants or hospitals): picture, name, price and address, in the
 * store row layout the takeaway list uses too.
 */
public class DingZuoAdapter extends AbsViewHolderAdapter<ShopList> {

	private final SuperActivity activity;

	public DingZuoAdapter(Context context, List<ShopList> list) {
		super(context, list, R.layout.item_waimai_list);
		// The context must be a SuperActivity, or this cast throws; that screen supplies the
		// cached image options.
		this.activity = (SuperActivity) context;
	}

	@Override
	protected void bindData(int pos, ShopList itemData) {
		((TextView) getViewFromHolder(R.id.item_waimai_shopname_text)).setText(itemData.getNAME());
		((TextView) getViewFromHolder(R.id.item_waimai_distance_text)).setText(itemData.getPRICE() + "元起");
		((TextView) getViewFromHolder(R.id.item_waimai_address_text)).setText(itemData.getADDRESS());
		// This runs on every bind, so a recycled row's image view is pointed at the current
		// store's picture.
		ImageLoader.getInstance().displayImage(itemData.getPIC_URL(),
				(ImageView) getViewFromHolder(R.id.item_waimai_image), activity.getDisplayOption());
	}
}
