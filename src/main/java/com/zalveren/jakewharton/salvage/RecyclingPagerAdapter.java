/*
 * Reuses page views. destroyItem puts removed views on a list, and instantiateItem takes the last
 * one back and hands it to getView as convertView. Each page's key object is the view itself.
 */
package com.zalveren.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 像 ListView 的适配器一样复用页面的 PagerAdapter：移除的页面放回缓存，
 * 下次作为 convertView 交给 getView。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		if (!recycled.isEmpty()) {
			// Last in, first out. The reused view may have shown any position, so getView must
			// rebind all of its content.
			convertView = recycled.remove(recycled.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The list has no size limit and keeps every removed view until it is reused.
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public abstract int getCount();
}
