package com.pelnemex.workshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.bean.KeShiName;
import com.pelnemex.workshop.bean.ZhuanJiaName;

import java.util.List;

/**
 * Rows of a pick list: departments and car types (KeShiName) or experts (ZhuanJiaName), by name.
 */
public class SelectAdapter<T> extends AbsViewHolderAdapter<T> {

	public SelectAdapter(Context context, List<T> list) {
		super(context, list, R.layout.title_adapter);
	}

	@Override
	protected void bindData(int pos, T itemData) {
		// Any item that is not a KeShiName is cast to ZhuanJiaName, so items of any other type
		// throw ClassCastException.
		String name = itemData instanceof KeShiName ? ((KeShiName) itemData).getNAME()
				: ((ZhuanJiaName) itemData).getNAME();
		((TextView) getViewFromHolder(R.id.title_text)).setText(name);
	}
}
