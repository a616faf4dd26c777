// Stand-in for the PullToRefresh library's PullToRefreshListView (this app's variant wraps a SwipeMenuListView): the loading header/footer sit inside the list, so item positions count one header row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	void addParts() {
		FrameLayout header = new FrameLayout(getContext());
		header.addView(headerLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		refreshableView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(getContext());
		footer.addView(footerLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		refreshableView.addFooterView(footer, null, false);
		addOwnView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}
