/*
 * A ViewPager whose constructors clear the page-change listener through
 * setOnPageChangeListener(null); setAdapter only delegates to the base class, so paging behaves as
 * in ViewPager.
 */
package com.telvavio.android.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {

	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(null);
	}

	public CustomViewPager(Context context) {
		super(context);
		setOnPageChangeListener(null);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}
}
