/*
 * Keeps a ScrollView out of mostly horizontal drags. It sums movement since the last down event
 * and declines to intercept once horizontal travel leads.
 */
package com.telvavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 
 * @ClassName: VerticalScrollView
 * 
 * @Description: 只拦截竖直滑动的 ScrollView，横向滑动留给里面的 ViewPager
 */
public class VerticalScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on every down event, so the totals cover only the current gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Absolute steps are summed: moves of (10, 3) then (5, 4) give 15 against 7, so the
			// child keeps the drag. A tie falls through to the ScrollView's own check.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// 横向为主时不拦截
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
