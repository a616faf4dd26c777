/*
 * Supplies pages for the home screen's activity carousel from a list of activity entries. getView
 * reuses a recycled page through its ViewHolder tag and fills in only the title and the time
 * range. getCount reports the list size.
 */
package com.telvavio.android.control.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.jakewharton.salvage.RecyclingPagerAdapter;
import com.telvavio.android.entity.ActivityListItemEntity;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动轮播适配器
 * 
 */
public class HomeActivityPagerAdapter extends RecyclingPagerAdapter {

	ArrayList<ActivityListItemEntity.Activities> dataList;
	Context context;

	// 传入的图片ID列表不会被保存，轮播为空
	public HomeActivityPagerAdapter(Context context, List<Integer> mImageIdList) {
		this.context = context;
		dataList = new ArrayList<ActivityListItemEntity.Activities>();
	}

	// 网络请求返回的轮播图集合
	public HomeActivityPagerAdapter(Context context, ArrayList<ActivityListItemEntity.Activities> list) {
		this.context = context;
		dataList = list;

	}

	private int getPosition(int position) {
		// Wraps the position into the list. Since getCount equals the list size, positions stay
		// below it and come back unchanged; for example, size 3 maps position 2 to 2.
		return position % dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder mHolder;
		// A recycled page already carries its ViewHolder as its tag, so the view lookups run only
		// for newly inflated pages.
		if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_pager_item, null);
			mHolder.activityImageView = (ImageView) convertView.findViewById(R.id.iv_item_img);
			mHolder.activityTitleTextView = (TextView) convertView.findViewById(R.id.list_item_title_txt);
			mHolder.headImageView = (ImageView) convertView.findViewById(R.id.iv_head_img);
			mHolder.activityTimeTextView = (TextView) convertView.findViewById(R.id.tv_endtime);
			convertView.setTag(mHolder);
		}
		mHolder.activityTitleTextView.setText(dataList.get(getPosition(position)).name);
		// The start and end times are shown joined by a single hyphen.
		mHolder.activityTimeTextView.setText(dataList.get(getPosition(position)).started_at + "-"
				+ dataList.get(getPosition(position)).ended_at);

		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	class ViewHolder {
		ImageView activityImageView;
		TextView activityTitleTextView;
		ImageView headImageView;
		TextView activityTimeTextView;
	}
}
