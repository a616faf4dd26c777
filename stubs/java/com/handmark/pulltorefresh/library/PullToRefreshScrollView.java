// Stand-in for the PullToRefresh library's PullToRefreshScrollView: a real ScrollView holding the XML child, with a loading header above it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		// The library sets its own scrollview id instead of none.
		sv.setId(View.NO_ID);
		return sv;
	}
}
