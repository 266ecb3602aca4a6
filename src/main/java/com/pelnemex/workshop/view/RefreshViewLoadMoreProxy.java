/*
 * Wraps a PullToRefreshListView. The constructor adds the optional header and footer and installs
 * a two-way refresh listener. That listener keeps a page counter and reports each pull to
 * whichever OnLoadDataActionListener was set last. A pull that arrives before any listener is set
 * still moves the counter.
 */
package com.pelnemex.workshop.view;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.workshop.BaseConstant;

/**
 * Turns a pull-to-refresh list's pulls into page loads: pulling down reloads page 1, pulling up
 * asks for the next page. Header and footer layouts, when not 0, are added to the list.
 */
public class RefreshViewLoadMoreProxy {

	public interface OnLoadDataActionListener {
		void onRefresh(int page);

		void onLoadMore(int page);
	}

	private OnLoadDataActionListener listener;
	/**
	 * The page to report next. It starts at BaseConstant.PAGE and both pull directions share it.
	 */
	private int page = BaseConstant.PAGE;

	public RefreshViewLoadMoreProxy(PullToRefreshListView refreshView, Mode mode, int headerLayout,
			int footerLayout) {
		ListView list = refreshView.getRefreshableView();
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		// A layout id of 0 means no header, and the footer follows the same rule.
		if (headerLayout != 0) {
			list.addHeaderView(inflater.inflate(headerLayout, list, false));
		}
		if (footerLayout != 0) {
			list.addFooterView(inflater.inflate(footerLayout, list, false));
		}
		refreshView.setMode(mode);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				page = BaseConstant.PAGE;
				if (listener != null) {
					listener.onRefresh(page);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				// Incremented before the callback, so from the start value a first pull-up reports
				// PAGE + 1 and a second reports PAGE + 2. Only a pull-down sets it back.
				page++;
				if (listener != null) {
					listener.onLoadMore(page);
				}
			}
		});
	}

	public void setOnLoadDataActionListener(OnLoadDataActionListener listener) {
		this.listener = listener;
	}
}
