package com.pelnemex.workshop.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.pelnemex.workshop.R;

import java.util.List;

/**
 * Rows of plain texts, in a row layout whose text view is title_text.
 */
public class TitleAdapter extends AbsViewHolderAdapter<String> {

	/**
	 * The layout must contain a TextView with the id title_text, or binding a row fails.
	 */
	public TitleAdapter(Activity activity, List<String> list, int layoutRes) {
		super(activity, list, layoutRes);
	}

	@Override
	protected void bindData(int pos, String itemData) {
		((TextView) getViewFromHolder(R.id.title_text)).setText(itemData);
	}
}
