/*
 * Supplies rows to an AdapterView, one per TimeHallList entry, each showing user name, title,
 * status, time, days, address, price and two images. getView inflates item_time_hall_list only
 * when no recycled row is offered, keeps the row's child views in a ViewHolder stored as the row's
 * tag, and rebinds every field from the entry at that position. Images come from the shared
 * ImageLoader singleton using the display options of the hosting SuperActivity. The constructor
 * stores the list reference itself, so later changes to that list show up after
 * notifyDataSetChanged.
 */
package com.pelnemex.workshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.TimeHallList;
import com.pelnemex.workshop.utils.CommonUtils;

import java.util.List;

public class TimeHallAdapter extends BaseAdapter {
	private List<TimeHallList> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned at the start of every getView call, so it refers to the current row's views only
	 * during that call.
	 */
	private ViewHolder holder = null;
	public SuperActivity mSuperActivity;

	public TimeHallAdapter(Context context, List<TimeHallList> list) {
		this.context = context;
		this.list = list;
		// Because of this cast, the context passed in must be a SuperActivity, or construction
		// throws ClassCastException; that activity supplies the image display options.
		this.mSuperActivity = (SuperActivity) context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id shifts when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation happens once per new row; recycled rows reuse the tagged holder instead of
			// searching the view tree again.
			convertView = inflater.inflate(R.layout.item_time_hall_list, null);
			holder.head_name = (TextView) convertView.findViewById(R.id.head_name);
			holder.head_ImageView = (ImageView) convertView.findViewById(R.id.head_ImageView);
			holder.bg_ImageView = (ImageView) convertView.findViewById(R.id.bg_ImageView);
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.head_statu = (TextView) convertView.findViewById(R.id.head_statu);
			holder.context_time = (TextView) convertView.findViewById(R.id.context_time);
			holder.head_days = (TextView) convertView.findViewById(R.id.head_days);
			holder.time_hall_price = (TextView) convertView.findViewById(R.id.time_hall_price);
			holder.context_address = (TextView) convertView.findViewById(R.id.context_address);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.head_name.setText(list.get(position).getUSERNAME());
		holder.context.setText(list.get(position).getTITLE());
		holder.head_statu.setText(list.get(position).getSTATUS_NAME());
		holder.context_time.setText(list.get(position).getNEED_TIME());
		holder.head_days.setText(list.get(position).getU_TIME());
		holder.context_address.setText(list.get(position).getNEED_ADDRESS());
		// A yuan sign is appended to the price, e.g. a PRICE of 25 shows as 25元.
		holder.time_hall_price.setText(list.get(position).getPRICE() + "元");

		// Images load only for non-empty URLs; when a URL is empty, a recycled row stops any load
		// still on its way for the previous row and shows the item layout's placeholder again.
		if (!CommonUtils.isNull_nie(list.get(position).getPIC_URL())) {
			ImageLoader.getInstance().displayImage(list.get(position).getPIC_URL(), holder.bg_ImageView, mSuperActivity.getDisplayOption());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.bg_ImageView);
			holder.bg_ImageView.setImageResource(R.drawable.bg);
		}
		if (!CommonUtils.isNull_nie(list.get(position).getHEADER_IMAGE())) {
			ImageLoader.getInstance().displayImage(list.get(position).getHEADER_IMAGE(), holder.head_ImageView, mSuperActivity.getDisplayOption());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.head_ImageView);
			holder.head_ImageView.setImageResource(R.drawable.ico_logo);
		}
		return convertView;
	}

	/**
	 * Only delegates to BaseAdapter, which tells attached views to query getCount and getView
	 * again.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the nine child views found once per inflated row; its field named context is a
	 * TextView, not the adapter's Context.
	 */
	public final class ViewHolder {
		private TextView head_name;
		private ImageView head_ImageView;
		private ImageView bg_ImageView;
		private TextView context;
		private TextView head_statu;
		private TextView context_time;
		private TextView head_days;
		private TextView time_hall_price;
		private TextView context_address;
	}

}
