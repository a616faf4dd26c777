/*
 * Forces an unbounded AT_MOST height into ListView's measuring, so the list sizes itself to the
 * sum of its rows and never needs to scroll. Widths are measured as usual.
 */
package com.telvavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * @ClassName: ExpandableListView
 * 
 * @Description: 放在 ScrollView 里的列表：量出所有行的高度，整表展开，不自己滚动
 */
public class ExpandableListView extends ListView {

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加一个很大的高度，ListView 会量出全部行的总高
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec leaves free beside
		// its two mode bits. The width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
