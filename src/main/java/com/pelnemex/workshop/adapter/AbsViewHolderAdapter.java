/*
 * Adapts a list of items to rows of one layout, so subclasses only fill a row in bindData. getView
 * sets the row field before each bindData call, and getViewFromHolder reads that field, so view
 * lookups belong inside bindData.
 */
package com.pelnemex.workshop.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout. Subclasses fill a row in bindData, finding its views with
 * getViewFromHolder, which keeps them with the row for reuse.
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int layoutRes;
	private final List<T> data = new ArrayList<T>();
	private View row;

	public AbsViewHolderAdapter(Context context, int layoutRes) {
		this(context, new ArrayList<T>(), layoutRes);
	}

	public AbsViewHolderAdapter(Context context, List<T> data, int layoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		// The given list is copied into the adapter's own list, so later changes to the caller's
		// list do not show until update or append.
		this.data.addAll(data);
	}

	protected abstract void bindData(int pos, T itemData);

	protected View getViewFromHolder(int id) {
		// Each row's tag caches its views by id, so findViewById runs once per id per row, and
		// recycled rows reuse that cache.
		@SuppressWarnings("unchecked")
		SparseArray<View> holder = (SparseArray<View>) row.getTag();
		View view = holder.get(id);
		if (view == null) {
			view = row.findViewById(id);
			holder.put(id, view);
		}
		return view;
	}

	public List<T> getData() {
		return data;
	}

	/** Replaces the rows. */
	public void update(List<T> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	/** Adds rows at the end. */
	public void append(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
			// Only a newly inflated row gets an empty cache; a recycled convertView keeps its tag
			// and its cached views.
			convertView.setTag(new SparseArray<View>());
		}
		row = convertView;
		bindData(position, getItem(position));
		return convertView;
	}
}
