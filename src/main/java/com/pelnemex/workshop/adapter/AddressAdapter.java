/*
 * Shows counties or streets as rows of the plain title layout, with each row's text being the
 * item's NAME.
 */
package com.pelnemex.workshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.bean.CountyList;

import java.util.List;

/**
 * Rows of counties or streets, by name.
 */
public class AddressAdapter extends AbsViewHolderAdapter<CountyList> {

	public AddressAdapter(Context context, List<CountyList> list) {
		// The base adapter copies the given list into its own.
		super(context, list, R.layout.title_adapter);
	}

	@Override
	protected void bindData(int pos, CountyList itemData) {
		((TextView) getViewFromHolder(R.id.title_text)).setText(itemData.getNAME());
	}
}
