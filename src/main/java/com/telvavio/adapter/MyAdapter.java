/*
 * Pages a fixed set of prebuilt views in a ViewPager, filling each with one activity's title,
 * image, owner and time range, and opening ActiveDetailsActivity on tap. With more than one view
 * the count is multiplied, so the pager can be swiped through the views many times over, and both
 * lists are indexed by position modulo their own sizes. instantiateItem stores the chosen view in
 * a field, which initData then fills, so initData depends on that field being set first.
 * destroyItem leaves views attached; instantiateItem detaches a view from its old parent before
 * adding it again.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.model.ActivitysInfo;
import com.telvavio.net.ImageLoader;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.util.Const;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;

import java.util.List;

public class MyAdapter extends PagerAdapter {

	public List<View> mListViews;
	private List<ActivitysInfo> list_activities;
	private View view;
	private Context context;

	public MyAdapter(Context context, List<View> mListViews,
			List<ActivitysInfo> list_activities) {
		this.mListViews = mListViews;
		this.list_activities = list_activities;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With 3 views the count is 30000, and position 7 maps to view 7 % 3 = 1; a single view or
		// none gives the plain size.
		return mListViews.size() > 1 ? mListViews.size() * 10000 : mListViews
				.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		view = mListViews.get(position % mListViews.size());
		ViewPager parent = (ViewPager) view.getParent();
		// A view can have only one parent, so a view still attached from an earlier position must
		// be removed before addView, or Android throws IllegalStateException.
		if (parent != null) {
			parent.removeView(view);
		}

		// With no activities the view is added unchanged, keeping whatever data it showed before.
		if (list_activities.size() > 0) {
			initData(position);
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	private void initData(final int position) {
		/** item标题 **/
		TextView tv_name = (TextView) view
				.findViewById(R.id.list_item_title_txt);
		RelativeLayout vp_item = (RelativeLayout) view.findViewById(R.id.vp_item);
		// Activities are indexed by the same position modulo their own size, so with 3 views and 5
		// activities, position 7 shows view 1 with activity 2.
		String name = list_activities.get(position % list_activities.size()).getName();
		
		if (name.contains("\n")) {
			String name_last = name.substring(0, name.indexOf("\n"));
			if (Const.width>480&&Const.height>800) {
				tv_name.setText(name_last);
			}else {
				tv_name.setText(name_last);
			}
		} else {
			if (Const.width>480&&Const.height>800) {
				tv_name.setText(list_activities.get(position % list_activities.size()).getName());
			}else {
				tv_name.setText(list_activities.get(position % list_activities.size()).getName());
			}
			
		}

		/** 照片 **/
		ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_item_img);
		if (list_activities.get(position % list_activities.size()).getImg_urls().size() > 0) {
			ImageLoader.getInstances().displayImage("", list_activities.get(position % list_activities.size()).getImg_urls().get(0), iv_bg, false);
		} else {
			// Clearing the bitmap stops a reused view from showing an earlier activity's picture.
			iv_bg.setImageBitmap(null);
		}
		/** by XXX **/
		TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
		ImageView iv_head_img = (ImageView) view.findViewById(R.id.iv_head_img);
		if (list_activities.get(position % list_activities.size()).getUser() != null
				&& list_activities.get(position % list_activities.size()).getUser().head_img_url != null
				&& !"".equals(list_activities.get(position % list_activities.size()).getUser().head_img_url)) {
			HeadImageLoader loader_head_img = new HeadImageLoader(context);
			iv_head_img.setBackgroundResource(R.drawable.image_round);
			loader_head_img.DisplayImage(list_activities.get(position % list_activities.size()).getUser().head_img_url, iv_head_img, false, 100);
			loader_head_img.clear();
		}else {
			iv_head_img.setBackgroundResource(R.drawable.image_round);
			iv_head_img.setImageResource(R.drawable.default_detail_head);
		}
		if (list_activities.get(position % list_activities.size()).getUser() != null
				&& list_activities.get(position % list_activities.size()).getUser().nickname != null
				&& !"".equals(list_activities.get(position % list_activities.size()).getUser().nickname)) {
			tv_user.setText("by "+list_activities.get(position % list_activities.size()).getUser().nickname);
		}else {
			tv_user.setText("by 千年敦煌");
		}
		
		/** 开始时间 ~ 结束时间 **/
		TextView tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
		tv_endtime
				.setText(new StringBuilder(String.valueOf(Util.stander2chineseTime(list_activities.get(position % list_activities.size()).getStarted_at())))
						.append(" ~ ")
						.append(Util.stander2chineseTime(list_activities.get(position % list_activities.size()).getEnded_at()))
						.toString());
		// Each bind replaces the listener, so a reused view opens the activity it currently shows,
		// found from the captured position.
		vp_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent details_intent = new Intent(context, ActiveDetailsActivity.class);
				details_intent.putExtra("id", list_activities.get(position % list_activities.size()).getId());
				details_intent.putExtra("from", "homeFragment");
				context.startActivity(details_intent);
			}
		});
	}

	@Override
	public void destroyItem(View container, final int position, Object object) {
	}

}
